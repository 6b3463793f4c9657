-- The example's data: offer 1001 with a discount rule, a sale rule and a discount rule whose
-- policy builds nothing; offer 1002 whose only rule is out of service.
INSERT INTO PM_OPER_CODE_PARSE VALUES ('EQ', 'com.jalnovia.iupc.rule.impl.operator.Equal', '1');
INSERT INTO PM_OPER_CODE_PARSE VALUES ('NE', 'com.jalnovia.iupc.rule.impl.operator.UnEqual', '1');
INSERT INTO PM_OPER_CODE_PARSE VALUES ('GT', 'com.jalnovia.iupc.rule.impl.operator.GreaterThan', '1');
INSERT INTO PM_OPER_CODE_PARSE VALUES ('GE', 'com.jalnovia.iupc.rule.impl.operator.GreaterEqual', '1');
INSERT INTO PM_OPER_CODE_PARSE VALUES ('LT', 'com.jalnovia.iupc.rule.impl.operator.LessThan', '1');
INSERT INTO PM_OPER_CODE_PARSE VALUES ('LE', 'com.jalnovia.iupc.rule.impl.operator.LessEqual', '1');
INSERT INTO PM_OPER_CODE_PARSE VALUES ('IN', 'com.jalnovia.iupc.rule.impl.operator.Contain', '1');
INSERT INTO PM_OPER_CODE_PARSE VALUES ('EX', 'com.jalnovia.iupc.rule.impl.operator.Exclusive', '1');

INSERT INTO PM_CONDITION VALUES ('1', 'CUST_LEVEL', '客户等级', NULL, '1');
INSERT INTO PM_CONDITION VALUES ('2', 'SERVICES', '已订服务', 'com.jalnovia.iupc.rule.impl.DefaultLoader', '1');
INSERT INTO PM_CONDITION VALUES ('3', 'EXPIRE_DATE', '合约到期时间', NULL, '1');
INSERT INTO PM_CONDITION VALUES ('4', 'SYS_DATE', '系统时间', 'com.jalnovia.iupc.rule.impl.loader.SysDateLoader', '1');

INSERT INTO PM_COND_VAL VALUES ('11', '1', 'EQ', 'VIP', NULL, '1');
INSERT INTO PM_COND_VAL VALUES ('12', '2', 'IN', 'S01', NULL, '1');
INSERT INTO PM_COND_VAL VALUES ('13', '3', 'GT', 'SYSDATE', 'com.jalnovia.iupc.rule.impl.loader.SysDateLoader', '1');
INSERT INTO PM_COND_VAL VALUES ('14', '4', 'GE', '2020-01-01 00:00:00', NULL, '1');
INSERT INTO PM_COND_VAL VALUES ('15', '2', 'EX', 'S09', NULL, '1');

INSERT INTO PM_RULE VALUES ('1', 'VIP月租优惠', 'VIP客户订有S01或合约未到期', '11 AND ( 12 OR 13 )', '1');
INSERT INTO PM_RULE VALUES ('2', '营销推荐', '2020年起', '14', '1');
INSERT INTO PM_RULE VALUES ('3', '减免', '未订S09', '15', '1');
INSERT INTO PM_RULE VALUES ('4', '停用规则', '不再使用', '14', '1');

INSERT INTO PM_RULE_RESULT VALUES ('1', '1', '0', '1', '1');
INSERT INTO PM_RULE_RESULT VALUES ('2', '2', '1', '900', '1');
INSERT INTO PM_RULE_RESULT VALUES ('3', '3', '0', '2', '1');
INSERT INTO PM_RULE_RESULT VALUES ('4', '4', '0', '1', '1');

INSERT INTO PM_OFFER_RULE VALUES ('1001', '1', '1');
INSERT INTO PM_OFFER_RULE VALUES ('1001', '2', '1');
INSERT INTO PM_OFFER_RULE VALUES ('1001', '3', '1');
INSERT INTO PM_OFFER_RULE VALUES ('1002', '4', '0');

INSERT INTO PM_POLICY VALUES ('1', '3', 'P100', '0', '12', '2', '1');
INSERT INTO PM_POLICY VALUES ('2', '1', '500', '0', '1', '2', '1');

INSERT INTO PM_PRICE VALUES ('P100', '月租八折', '1');
INSERT INTO PM_PRICE_PLAN VALUES ('PP1', '4800', 'FEN', '1');
INSERT INTO PM_PRICE_PLAN VALUES ('PP0', '6000', 'FEN', '1');
INSERT INTO PM_PRICE_PRICEPLAN_REL VALUES ('P100', 'PP1', DATE '2020-01-01', DATE '2099-12-31');
INSERT INTO PM_PRICE_PRICEPLAN_REL VALUES ('P100', 'PP0', DATE '2018-01-01', DATE '2019-12-31');
