/*
 * Names database connection aliases, including the CONN_IUPC default that DAO falls back to, and
 * reads CRM database aliases from configuration through BizEnv.
 */
package com.jalnovia.iupc.rule.dao;

import com.ailk.biz.BizEnv;

import org.apache.commons.lang.StringUtils;

public class Route {
    /**
     * Some constants share a value: CONN_CRM_CEN and CONN_UPC are both cen1, so they select the
     * same connection.
     */
    public static final String CONN_CRM_CEN = "cen1";
    public static final String CONN_CRM_CG = "cg";
    public static final String CONN_SYS = "sys";
    public static final String CONN_RES = "res";
    public static final String CONN_TERM = "term";
    public static final String CONN_LOG = "crm_log";
    public static final String CONN_MS = "ms";
    public static final String CONN_CRM_HIS = "crm_his";
    public static final String CONN_CC = "cc";
    public static final String CONN_STAT = "sdstat";
    public static final String CONN_REW = "sdrew";
    public static final String CONN_UIF = "uif";
    /**
     * These two are key names rather than connection aliases; each value equals its own name.
     */
    public static final String USER_EPARCHY_CODE = "USER_EPARCHY_CODE";
    public static final String ROUTE_EPARCHY_CODE = "ROUTE_EPARCHY_CODE";
    public static final String CONN_CRM_LXF = "crmyt";
    public static final String CONN_ESOP = "esop";
    public static final String CONN_UPC = "cen1";
    public static final String CONN_IUPC = "iupc";
    public static final String CONN_BUG = "bug";
    public static final String CONN_UEC_HIS = "uec_his";
    public static final String CONN_UIF_STAT = "uif_sta";
    public static final String CONN_PF = "pf";
    /** UOP\u5b58\u50a8\u8d26\u6237\u8d44\u6599\u7684DB **/
    public static final String CONN_UOP_UEC = "uec";
    /** \u6d3b\u52a8\u53c2\u6570 \u6570\u636e\u5e93 **/
    public static final String CONN_ACT_PARAM = "cen2";
    public static final String CONN_PARAM = "PARAM";

    /**
     * 从参数配置中心获取数据库连接别名. 例如: <crm.allcrmdb>cen1</crm.allcrmdb>
     *
     * @throws Exception
     */
    public static String[] getAllCrmDb() throws Exception {
        // With the key absent the default is empty and split returns an empty array; cen1,,cen2
        // gives cen1 and cen2 because adjacent commas collapse.
        return StringUtils.split(BizEnv.getEnvString("crm.allcrmdb", ""), ",");
    }

    /**
     * 从参数配置中心获取数据库连接别名. 例如: <crm.default.db>cen1</crm.default.db>
     *
     * @throws Exception
     */
    public static String getCrmDefaultDb() throws Exception {
        // No default is passed, so a missing key yields whatever BizEnv.getEnvString returns for
        // it.
        return BizEnv.getEnvString("crm.default.db");
    }
}
