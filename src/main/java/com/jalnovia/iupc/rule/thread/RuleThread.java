/*
 * A Thread that carries the rule engine identifier and OfferRuleResult set by RuleExecutors before
 * each task runs.
 */
package com.jalnovia.iupc.rule.thread;

import com.jalnovia.iupc.rule.core.OfferRuleResult;

public class RuleThread extends Thread {

    private String UUID;

    /**
     * Each RuleThread has its own ThreadLocal, so calling getContext from any other thread returns
     * that thread's value, not this one's.
     */
    private ThreadLocal<OfferRuleResult> tl = new ThreadLocal<OfferRuleResult>();

    public RuleThread(Runnable r,String name) {
        super(r,name);
    }

    public RuleThread() {
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uUID) {
        UUID = uUID;
    }
    
    public void setContext(OfferRuleResult rr){
        tl.set(rr);
    }
    
    public OfferRuleResult getContext(){
        return tl.get();
    }
}
