/*
 * Holds the state of one engine run: the input data copied into a concurrent map, the engine, and
 * its rule results. It registers itself in a static cache under the engine's identifier and also
 * stores that identifier in a thread-local. getSession finds the session through a RuleThread's
 * identifier or, on other threads, through the thread-local. toResult collects the maps of passed
 * rules, converts them through JSON into the returned list, and always removes the session from
 * the cache afterwards.
 */
package com.jalnovia.iupc.rule.core;

import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DatasetList;
import com.jalnovia.iupc.rule.interfaces.IRuleEngine;
import com.jalnovia.iupc.rule.thread.RuleThread;
import com.jalnovia.iupc.rule.util.RuleJsonUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 规则语法解释器会话
 */
public class RuleSession implements Serializable {

    private static Logger LOG = Logger.getLogger(RuleSession.class);

    private static final long serialVersionUID = -5025405324358700221L;

    /**
     * Shared by all runs; entries leave only through dispose.
     */
    private static final Map<String, RuleSession> CACHE = new ConcurrentHashMap<String, RuleSession>(1024);

    /**
     * The identifier of the session last created on this thread. dispose does not clear it. On a
     * thread that never created a session it is null, and ConcurrentHashMap.get(null) then throws
     * NullPointerException.
     */
    private static final ThreadLocal<String> UUID = new ThreadLocal<String>();

    private Map<String, Object> sessionData;

    private IRuleEngine engine;

    private OfferRuleResult[] ruleResults;

    private String uuid;

    public static RuleSession getSession() {
        Thread thread = Thread.currentThread();
        if (thread instanceof RuleThread) {
            RuleSession session = CACHE.get(((RuleThread) thread).getUUID());
            // On the RuleThread path a missing session throws, while the other path returns null
            // for an identifier that has been disposed.
            if (session == null) {
                throw new RuntimeException("无法获取引擎执行上下文.");
            }
            return session;
        }
        return CACHE.get(UUID.get());
    }


    public RuleSession(IData init, IRuleEngine engine) {
        if (sessionData == null) {
            sessionData = new ConcurrentHashMap<String, Object>();
        }
        // ConcurrentHashMap rejects null keys and values, so an input entry with a null value
        // makes construction throw NullPointerException.
        sessionData.putAll(init);
        this.engine = engine;
        // With a null engine the session has no identifier and is never cached, so getSession
        // cannot find it.
        if (engine != null) {
            this.uuid = engine.getIdentification();
            UUID.set(this.uuid);
            CACHE.put(this.uuid, this);
        }
    }

    public DatasetList toResult() throws Exception {
        try {
            //构造一个List用于存放结果信息
            List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
            //遍历已存入的ruleResults
            for (OfferRuleResult ruleResult : ruleResults) {
                //规则满足条件时转换成Map存入result
                if (ruleResult.isRulePass()) {
                    // Rules that did not pass add nothing, so a run where no rule passes converts
                    // an empty list.
                    result.add(ruleResult.toResult());
                }
            }

        	//将List<Map>转换为json串
            String resultJson = RuleJsonUtil.toJson(result);
            LOG.info(resultJson);
            return RuleJsonUtil.toTreeListPart(resultJson);
        } finally {
            try {
                // dispose runs even when conversion throws, and its IOException is ignored.
                this.dispose();
            } catch (IOException e) { }
        }
    }
    
    public void saveRuleResult(OfferRuleResult[] results) {
        this.ruleResults = results;
    }

    public void dispose() throws IOException {
        CACHE.remove(uuid);
    }

    public IRuleEngine getEngine() {
        return engine;
    }

    public OfferRuleResult[] getRuleResults() {
        return ruleResults;
    }

    public void set(String key, Object value) {
        // The map is a ConcurrentHashMap, so a null key or value throws NullPointerException.
        this.sessionData.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object result = this.sessionData.get(key);
        // A missing key returns defValue; for example, get("X", 0) with nothing stored returns 0.
        // The cast is unchecked, so a stored value of another type fails with ClassCastException
        // where the caller uses it.
        return (T) (result == null ? defValue : result);
    }
}
