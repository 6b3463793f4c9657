/*
 * Creates a rule engine from the first given class name that ObjectBuilder can find, tried in
 * order. It falls back to SimpleRuleEngine when none is found or no names are passed.
 */
package com.jalnovia.iupc.rule;

import com.jalnovia.iupc.rule.interfaces.IRuleEngine;
import com.jalnovia.iupc.rule.util.ObjectBuilder;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class RuleEngineFactory {
    private static Logger log = Logger.getLogger(RuleEngineFactory.class);
    private static final String DEFAULT_ENGINE_CLASS = SimpleRuleEngine.class.getName();
    private static String ENGINE_CLASS;

    private RuleEngineFactory() {
    }

    public static IRuleEngine getRuleEngine(String... ruleEngine) {
        if(ruleEngine != null && ruleEngine.length > 0) {
            for(String clsName : ruleEngine) {
                if(ObjectBuilder.canFindClass(clsName)) {
                    return ObjectBuilder.build(IRuleEngine.class, clsName);
                }
            }
        }

        return ObjectBuilder.build(IRuleEngine.class, DEFAULT_ENGINE_CLASS);
    }

    static {
        // Runs once when the class loads, setting ENGINE_CLASS to the default class name and
        // logging it.
        if(StringUtils.isBlank(ENGINE_CLASS)) {
            ENGINE_CLASS = DEFAULT_ENGINE_CLASS;
        }

        log.info("ENGINE_CLASS: " + ENGINE_CLASS);
    }
}
