/*
 * Carries one rule and the state of its evaluation. newInstance copies the rule row's columns.
 * execute asks the engine's analyzer to judge the expression and, on a pass, acts by rule type.
 * toResult turns the outcome into a map. For the discount type, a policy is fetched from
 * PolicyFactory by object ID, stored and executed. execute does not set the pass flag, the failure
 * text, the exception or the condition fields itself; they are written through setters. getContext
 * and setContext make the rule being evaluated reachable from the current thread.
 */
package com.jalnovia.iupc.rule.core;

import com.ailk.common.data.IData;
import com.jalnovia.iupc.rule.factory.PolicyFactory;
import com.jalnovia.iupc.rule.interfaces.IDiscntPolicy;
import com.jalnovia.iupc.rule.interfaces.IRuleEngine;
import com.jalnovia.iupc.rule.thread.RuleThread;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 规则结果封装类
 */
public class OfferRuleResult {

    // TYPE_DISCNT: 0 表示优惠计算; TYPE_SALE: 1 表示营销产品; TYPE_MSG: 2 表示运营类短信;
    public static final String TYPE_DISCNT = "0", TYPE_SALE = "1", TYPE_MSG = "2";

    /**
     * One logger for all instances.
     */
    private static Logger LOG = Logger.getLogger(OfferRuleResult.class);

    //线程上下文
    private static final ThreadLocal<OfferRuleResult> CACHE = new ThreadLocal<OfferRuleResult>();

    //上下文中的异常信息
    private Throwable exception;

    //规则结果编码
    private String ruleResultId;

    //商品关系类型
    private String type;

    //商品编码
    private String objectId;

    //优惠策略对象
    private IDiscntPolicy policyResult;

    //规则编码
    private String ruleId;

    //规则表达式
    private String ruleExpresion;

    //规则名称
    private String ruleName;

    //规则描述
    private String ruleDesc;

    //规则是否满足条件
    private boolean isRulePass;

    private RuleCondition curCondition;

    // 用于跟踪规则结果判断条件元素
    private RuleCondition preCondition;

    //规则不满足时的描述信息
    private StringBuilder faildDesc = new StringBuilder(256);

    /**
     * Private, so instances come only from newInstance.
     */
    private OfferRuleResult() {
    }

    public static OfferRuleResult newInstance(IData rule) {
        // TYPE is later compared case-insensitively with TYPE_DISCNT, TYPE_SALE and TYPE_MSG to
        // choose how a passing rule is handled.
        OfferRuleResult result = new OfferRuleResult();
        result.setType(rule.getString("TYPE"));
        result.setRuleName(rule.getString("RULE_NAME"));
        result.setRuleDesc(rule.getString("RULE_DESC"));
        result.setRuleId(rule.getString("RULE_ID"));
        result.setObjectId(rule.getString("OBJECT_ID"));
        result.setRuleResultId(rule.getString("RULE_RESULT_ID"));
        result.setRuleExpresion(rule.getString("RULE_EXPRESION"));
        return result;
    }

    public String getRuleResultId() {
        return ruleResultId;
    }

    public void setRuleResultId(String ruleResultId) {
        this.ruleResultId = ruleResultId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleExpresion() {
        return ruleExpresion;
    }

    public void setRuleExpresion(String ruleExpresion) {
        this.ruleExpresion = ruleExpresion;
    }

    public boolean isRulePass() {
        return isRulePass;
    }

    public void setRulePass(boolean isRulePass) {
        this.isRulePass = isRulePass;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }

    public RuleCondition getPreCondition() {
        return preCondition;
    }

    public void setPreCondition(RuleCondition preCondition) {
        this.preCondition = preCondition;
    }

    public RuleCondition getCurCondition() {
        return curCondition;
    }

    public void setCurCondition(RuleCondition curCondition) {
        this.curCondition = curCondition;
    }

    public String getFaildDesc() {
        return faildDesc.toString();
    }

    /**
     * Entries are joined with "; ". For example, appending "a" and then "b" gives "a; b".
     */
    public void appendFaildDesc(String failDesc) {
        if (this.faildDesc.length() == 0) {
            this.faildDesc.append(failDesc);
        } else {
            this.faildDesc.append("; ").append(failDesc);
        }
    }

    public void setPolicyResult(IDiscntPolicy policyResult) {
        this.policyResult = policyResult;
    }

    public IDiscntPolicy getPolicyResult() {
        return policyResult;
    }

    /**
     * 输出规则解析的结果
     */
    public Map<String, Object> toResult() {
        Map<String, Object> result = new HashMap<String, Object>();
        // The pass flag is stored as the string "true" or "false", not as a Boolean.
        result.put("RULE_RESULT", String.valueOf(this.isRulePass()));
        if (this.exception != null) {
            result.put("EXCEPTION", this.exception.getMessage());
        }
        // isNotBlank also drops failure text that is only whitespace.
        if (StringUtils.isNotBlank(this.getFaildDesc())) {
            result.put("FAILD_DESC", this.getFaildDesc());
        }
        // Policy output is included only after a successful execute. A DynamicPrice whose plan
        // lookup found nothing contributes no POLICY_RESULT.
        if (this.policyResult != null && this.policyResult.isExecuteSuccess()) {
            result.put("POLICY_RESULT", this.policyResult.toResult());
        }
        return result;
    }

    /**
     * 获取线程上下文
     */
    public static OfferRuleResult getContext() {
        Thread thread = Thread.currentThread();
        // A RuleThread supplies its own context, so the ThreadLocal is read only on other threads,
        // and setContext has no effect on what getContext returns inside a RuleThread.
        if (thread instanceof RuleThread) {
            return ((RuleThread) thread).getContext();
        }
        return CACHE.get();
    }

    /**
     * 设置线程上下文
     */
    public static void setContext(OfferRuleResult context) {
        CACHE.set(context);
    }

    //执行规则表达式
    public void execute(IRuleEngine engine) throws Exception {
    	//输出规则表达式
    	LOG.info("开始解析规则表达式[" + getRuleExpresion() + "]");
    	//通过规则引擎中的规则分析工厂获取规则分析器,再由规则分析器判断规则表达式
        if (engine.getFactory().getAnalyzer().analyze(this.getRuleExpresion()).pass()) {
        	//表达式满足则处理规则结果
            this.operateResult();
        }
    }

    /*判断规则的类型：
     * 0：优惠计费
     * 1：营销产品
     * 2：短信
     * */
    private void operateResult() throws Exception {
        // Reached only after the expression passes. A TYPE that matches none of the three
        // constants, including null, is skipped without any action.
        LOG.info("rule[" + this.getRuleId() + "] analysis true, will get rule result");
        //如果规则的的类型是优惠计费
        if (StringUtils.equalsIgnoreCase(TYPE_DISCNT, this.getType())) {
            operateDiscnt(); //得到规则声明的优惠计费方式,置于policyResult中
        //如果规则的类型是营销产品
        } else if (StringUtils.equalsIgnoreCase(TYPE_SALE, this.getType())) {
            operateSale();
       //如果是短信规则类型
        } else if (StringUtils.equalsIgnoreCase(TYPE_MSG, this.getType())) {
            operateMsg();
        }
    }

    private void operateSale() {
        //TODO 设置营销产品的结果信息
    }

    private void operateMsg() {
        //TODO 设置运营类短信信息
    }

    private void operateDiscnt() throws Exception {
    	//获取计费规则
        IDiscntPolicy policy = PolicyFactory.getPolicy(this.getObjectId());
        // If the factory has no policy for this object ID, policyResult stays unset and toResult
        // leaves out POLICY_RESULT.
        if (policy == null)
            return;
        // The policy is attached before execute, so it stays attached even if execute throws;
        // toResult still reports it only when its success flag is true.
        this.setPolicyResult(policy);
        policy.execute();
    }
}
