/*
 * Holds the settings every discount policy shares: a policy code, the value that picks its
 * instance, and a validity mode, length and unit. Subclasses read and write these through getters
 * and setters. toResult puts the three validity fields into a new map under fixed upper-case keys,
 * and subclasses add their own entries to it. Only subclasses can set the execute-success flag,
 * and OfferRuleResult reads it to decide whether to report the policy's output.
 */
package com.jalnovia.iupc.rule.core;

import com.jalnovia.iupc.rule.interfaces.IDiscntPolicy;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractDiscntPolicy implements IDiscntPolicy {

    /**
     * Protected and static, so subclasses log through this class's logger.
     */
    protected static Logger LOG = Logger.getLogger(AbstractDiscntPolicy.class);

    // 策略编码
    private String policyId;

    // 策略对应实例ID
    private String policyValue;

    // 有效期类型
    private String enableMode;

    // 有效时长
    private String enableValue;

    // 有效时长单位
    private String enableValueUnit;

    /**
     * Starts false and changes only when a subclass calls setExecuteSuccess, so a policy that
     * never ran counts as failed.
     */
    private boolean executeSuccess;

    public String getPolicyId() {
        return this.policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getPolicyValue() {
        return this.policyValue;
    }

    public void setPolicyValue(String policyValue) {
        this.policyValue = policyValue;
    }

    public String getEnableMode() {
        return this.enableMode;
    }

    public void setEnableMode(String enableMode) {
        this.enableMode = enableMode;
    }

    public String getEnableValue() {
        return this.enableValue;
    }

    public void setEnableValue(String enableValue) {
        this.enableValue = enableValue;
    }

    public String getEnableValueUnit() {
        return this.enableValueUnit;
    }

    public void setEnableValueUnit(String enableValueUnit) {
        this.enableValueUnit = enableValueUnit;
    }

    @Override
    public Map<String, Object> toResult() {
        // A new map on every call, so an overriding subclass can add keys to it freely.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("ENABLE_MODE", this.enableMode);
        result.put("ENABLE_VALUE", this.enableValue);
        result.put("ENABLE_VALUE_UNIT", this.enableValueUnit);
        return result;
    }

    @Override
    public boolean isExecuteSuccess() {
        return executeSuccess;
    }

    /**
     * Protected, so only policy implementations can report their own outcome.
     */
    protected void setExecuteSuccess(boolean executeSuccess) {
        this.executeSuccess = executeSuccess;
    }
}
