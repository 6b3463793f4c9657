package com.jalnovia.iupc.rule;

import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DataMap;
import com.jalnovia.iupc.rule.dao.DAO;

import org.apache.commons.lang.StringUtils;

/**
 * Example: loads the schema and the example's data into the stand-in database, evaluates an
 * offer's rules with the default engine and prints the passed rules as JSON. Each argument is a
 * KEY=VALUE of the engine's input, such as OFFER_ID=1001 CUST_LEVEL=VIP.
 */
public class RuleExample {

    private static boolean loaded;

    /**
     * Runs rule-schema.sql and rule-example.sql once in this JVM.
     */
    public static synchronized void load() throws Exception {
        if (loaded) {
            return;
        }
        runScript("rule-schema.sql");
        runScript("rule-example.sql");
        loaded = true;
    }

    /**
     * Runs a SQL script from the classpath on the database of the route iupc.
     */
    public static void runScript(String script) throws Exception {
        IData param = new DataMap();
        param.put("SCRIPT", "classpath:/" + script);
        DAO.execute("RUNSCRIPT FROM :SCRIPT", param);
    }

    public static void main(String[] args) throws Exception {
        load();
        IData input = new DataMap();
        for (String arg : args) {
            input.put(StringUtils.substringBefore(arg, "="), StringUtils.substringAfter(arg, "="));
        }
        System.out.println(RuleEngineFactory.getRuleEngine().boot(input));
    }
}
