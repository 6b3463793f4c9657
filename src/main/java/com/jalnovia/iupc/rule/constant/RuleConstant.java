/*
 * Holds constant codes and SQL text for the rule engine: bit flags for condition token types, and
 * pairs of query code names with the SQL they name. Each query takes one named parameter, such as
 * :OFFER_ID.
 */
package com.jalnovia.iupc.rule.constant;

public interface RuleConstant {
	//条件类型标记
    final static int OR=1;
    /**
     * The flags are distinct powers of two from 1 to 64, so any combination of them fits in one
     * int and can be tested bit by bit.
     */
    final static int AND=2;
    final static int OTHER=4;
    final static int CONDID=8;
    final static int WHITESPACE=16;
    final static int LEFTBRACKET=32;
    final static int RIGHTBRACKET=64;
    final static String KEY_OFFER_ID="OFFER_ID";
    final static String KEY_RULE_TYPE="RULE_TYPE";
    final static String TAB_PM_OFFER_RULE="PM_OFFER_RULE";
    final static String SEL_OFFER_RULE_RESULT="SEL_OFFER_RULE_RESULT";
    /**
     * Joins offer, rule result and rule rows, keeping only rows whose three STATUS values are all
     * '1'; TYPE is the column the engines match RULE_TYPE against.
     */
    final static String SQL_OFFER_RULE_RESULT=" SELECT B.RULE_RESULT_ID,  B.RULE_ID,  B.TYPE,  B.OBJECT_ID,  C.RULE_NAME,  C.RULE_DESC,  C.COND_EXP RULE_EXPRESION  FROM PM_OFFER_RULE A, PM_RULE_RESULT B, PM_RULE C  WHERE B.RULE_RESULT_ID = A.RULE_RESULT_ID  AND C.RULE_ID = B.RULE_ID  AND A.STATUS = '1'  AND B.STATUS = '1'  AND C.STATUS = '1'  AND A.OFFER_ID = :OFFER_ID ";
    final static String SEL_RULE_CONDITION="SEL_RULE_CONDITION";
    final static String SQL_RULE_CONDITION="  SELECT A.COND_VAL ROPERANDS,  B.COND_CODE LOPERANDSCODE,  B.COND_NAME,  B.PARSE_CLASS LOPERANDSIMPLCLS,  C.PARSE_CLASS RULECONDIMPLCLS,  A.PARSE_CLASS ROPERANDSIMPLCLS  FROM PM_COND_VAL A, PM_CONDITION B, PM_OPER_CODE_PARSE C  WHERE B.COND_ID = A.COND_ID  AND C.OPER_CODE = A.OPER_CODE  AND A.STATUS = '1'  AND B.STATUS = '1'  AND C.STATUS = '1'  AND A.COND_VAL_ID = :COND_VAL_ID ";
    final static String SEL_PK_PM_POLICY="SEL_PK_PM_POLICY";
    final static String SQL_PK_PM_POLICY="  SELECT A.POLICY_ID,  A.POLICY_TYPE,  A.POLICY_VALUE,  A.ENABLE_MODE,  A.ENABLE_VALUE,  A.UNIT  FROM PM_POLICY A  WHERE A.STATUS = '1'  AND A.POLICY_ID = :POLICY_ID ";
    final static String SEL_PK_PM_PRICE_PLAN="SEL_PK_PM_PRICE_PLAN";
    /**
     * Returns only price plans whose relation row is valid at the current database time, between
     * VALID_DATE and EXPIRE_DATE.
     */
    final static String SQL_PK_PM_PRICE_PLAN=" SELECT A.PRICE_ID, A.PRICE_NAME, C.*   FROM PM_PRICE A, PM_PRICE_PRICEPLAN_REL B, PM_PRICE_PLAN C  WHERE B.PRICE_ID = A.PRICE_ID    AND C.PRICE_PLAN_ID = B.PRICE_PLAN_ID    AND C.STATUS = '1'    AND SYSDATE BETWEEN B.VALID_DATE AND B.EXPIRE_DATE    AND A.STATUS = '1'    AND A.PRICE_ID = :PRICE_ID ";
}
