/*
 * Provides the process-wide rule analyzer factory, a lazily created singleton whose concrete class
 * is chosen by name and built through ObjectBuilder. The class name currently resolves to
 * ShortCircuitRuleAnalyzerFactory on both paths of lookup. The AND, OR and bracket constants are
 * the token spellings the analyzer matches, case-insensitively for the words.
 */
package com.jalnovia.iupc.rule.factory;

import com.jalnovia.iupc.rule.interfaces.IRuleAnalyzer;
import com.jalnovia.iupc.rule.util.ObjectBuilder;

import org.apache.log4j.Logger;

/**
 * 动态看表达式的不同，生成不同的Factory
 */

public abstract class RuleAnalyzerFactory {

    protected static final Logger log = Logger.getLogger(RuleAnalyzerFactory.class);
    public static final String AND = "AND";
    public static final String OR = "OR";
    public static final String LEFT_BRACKET = "(";
    public static final String RIGHT_BRACKET = ")";
    public static final String SHORTCIRCUIT_FACTORY = ShortCircuitRuleAnalyzerFactory.class.getName();
    /**
     * volatile so that the unsynchronized first read in getInstance sees a fully published
     * instance.
     */
    private static volatile RuleAnalyzerFactory instance;
    public static final String RULE_KIND = "ProductRule";
    public static final String RULE_KIND_NAME = "RuleAnalyzerFactory";

    /**
     * 获取对象
     * 
     * @return
     */
    public abstract IRuleAnalyzer getAnalyzer();

    /**
     * 获取实例
     * 
     * @param factoryName
     * @return
     */
    public final static RuleAnalyzerFactory newInstance(String factoryName) {
        return ObjectBuilder.build(RuleAnalyzerFactory.class, factoryName);
    }

    /**
     * 获取实例
     * 
     * @return
     */
    public final static RuleAnalyzerFactory getInstance() {
        if (instance != null) {
            return instance;
        }
        // Double-checked locking: the second null test inside the lock stops two threads that both
        // saw null from building two factories.
        synchronized (RuleAnalyzerFactory.class) {
            if (instance == null) {
                instance = newInstance(lookup());
            }
        }
        return instance;
    }

    /**
     * 获取解析工厂类名，当前固定为短路解析工厂
     */
    private static String lookup() {
        try {
            return SHORTCIRCUIT_FACTORY;
        } catch (Exception e) {
            log.warn("获取配置规则解析工厂信息失败，采用默认配置！");
            return SHORTCIRCUIT_FACTORY;
        }
    }
}
