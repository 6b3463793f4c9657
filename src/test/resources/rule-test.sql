-- The tests' data beside the example's: condition 90 is never true (14 always is), 92 is changed
-- by the refresh test, 93 reads its left operand through UserLoader; policy 93 is a dynamic price
-- with no price plan.
INSERT INTO PM_CONDITION VALUES ('90', 'USER_NAME', '用户名', 'com.jalnovia.iupc.rule.impl.loader.UserLoader', '1');
INSERT INTO PM_COND_VAL VALUES ('90', '4', 'LT', '2020-01-01 00:00:00', NULL, '1');
INSERT INTO PM_COND_VAL VALUES ('92', '1', 'EQ', 'VIP', NULL, '1');
INSERT INTO PM_COND_VAL VALUES ('93', '90', 'EQ', 'U1', NULL, '1');
INSERT INTO PM_POLICY VALUES ('93', '3', 'P999', '0', '1', '2', '1');
INSERT INTO PM_PRICE VALUES ('P999', '无计划', '1');
