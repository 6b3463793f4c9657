/*
 * Loads a rule's left operand, optionally caching it in the rule session. load binds the current
 * session and context and serves the value from the session under getCacheKey().key() when a key
 * exists, otherwise it calls doLoad. Subclasses override doLoad and getCacheKey and can use
 * getSession and getContext only while load is running.
 */
package com.jalnovia.iupc.rule.impl;

import com.ailk.biz.data.ServiceResponse;
import com.jalnovia.iupc.rule.cache.CacheKey;
import com.jalnovia.iupc.rule.core.OfferRuleResult;
import com.jalnovia.iupc.rule.core.RuleSession;
import com.jalnovia.iupc.rule.interfaces.ILoader;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DefaultLoader implements ILoader {

    /**
     * 日志保存
     */
    protected static transient Logger LOG = Logger.getLogger(DefaultLoader.class);

    /**
     * 上下文
     */
    private OfferRuleResult context;

    /**
     * 会话
     */
    private RuleSession session;

    /**
     * {@inheritDoc}
     * 
     * @throws Exception
     */
    public final Object load() throws Exception {
        Object obj = null;
        try {
            session = RuleSession.getSession();
            context = OfferRuleResult.getContext();
            // With the default null key every call goes straight to doLoad and nothing is stored.
            if (getCacheKey() != null) {
                obj = session.get(getCacheKey().key(), null);
            }
            if (obj == null) {
                if (getCacheKey() != null) {
                    // Locks on the key object and re-reads the session, so callers sharing that
                    // key object run doLoad once and the others take the stored value.
                    synchronized (getCacheKey()) {
                        obj = session.get(getCacheKey().key(), null);
                        if (obj == null) {
                            obj = doLoad();
                            session.set(getCacheKey().key(), obj);
                        }
                    }
                }
                else {
                    obj = doLoad();
                }
            }
            else {
                // Reached only when a key exists, because obj can be non-null at this point only
                // from the cached read.
                LOG.info(String.format("获取到缓存左操作数[%s][%s]", getCacheKey().key(), obj.toString()));
            }
        } finally {
            // Cleared even when doLoad throws, so getSession and getContext return null outside a
            // load.
            session = null;
            context = null;
        }
        return obj;
    }

    /**
     * 加载器
     * 
     * @return 加载数据
     */
    protected Object doLoad() throws Exception {

        // Reads the session value stored under the current condition's left operand code; null, or
        // a value whose text is blank, throws.
        Object result = session.get(context.getCurCondition().getlOperandsCode(), null);

        if (result == null || StringUtils.isBlank(String.valueOf(result))) {
            throw new NullPointerException(String.format("默认加载器无法获取到[%s]的数据",
                    context.getCurCondition().getlOperandsCode()));
        }

        return result;
    }

    /**
     * @return 缓存键，为空时不缓存
     */
    protected CacheKey getCacheKey() {
        return null;
    }

    /**
     * @return 服务调用结果
     * @throws Exception
     */
    protected ServiceResponse call() throws Exception {
        return new ServiceResponse();
    }

    public OfferRuleResult getContext() {
        return context;
    }

    public RuleSession getSession() {
        return session;
    }

}
