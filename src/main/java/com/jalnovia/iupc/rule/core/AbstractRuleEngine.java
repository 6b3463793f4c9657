/*
 * Runs one evaluation. boot checks the input, asks the subclass for the rule results, builds a
 * session that registers itself under this engine's identifier and stores those results, lets the
 * subclass execute the rules, and returns the session's converted output. The session must exist
 * before execRule runs, because RuleSession.getSession finds it by that identifier. Each engine
 * instance gets its own random identifier.
 */
package com.jalnovia.iupc.rule.core;

import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DatasetList;
import com.ailk.org.apache.commons.lang3.ArrayUtils;
import com.jalnovia.iupc.rule.factory.RuleAnalyzerFactory;
import com.jalnovia.iupc.rule.interfaces.IRuleEngine;
import com.jalnovia.iupc.rule.util.Assert;

import java.util.UUID;

import org.apache.log4j.Logger;

public abstract class AbstractRuleEngine implements IRuleEngine {

    public static final Logger LOG = Logger.getLogger(AbstractRuleEngine.class);

    private String uuid = UUID.randomUUID().toString();
    private RuleSession session;
    /**
     * One factory instance, shared by every engine object.
     */
    protected static RuleAnalyzerFactory factory = RuleAnalyzerFactory.getInstance();

    @Override
    public DatasetList boot(IData data) throws Exception {
        Assert.notNull(data);
        OfferRuleResult[] results = getRuleResults(data);
        // When no rules apply, the method returns null without creating a session, so callers must
        // handle a null result.
        if (ArrayUtils.isEmpty(results)) {
            LOG.info(String.format("无法获取当前商品[%s]相关规则", data.getString("OFFER_ID")));
            return null;
        }
        this.createSession(data, results);
        this.execRule(results);
        // toResult also removes the session from RuleSession's static cache, so the session is
        // gone once boot returns.
        return this.session.toResult();
    }

    protected abstract void execRule(OfferRuleResult[] results);

    protected abstract OfferRuleResult[] getRuleResults(IData data) throws Exception;

    private void createSession(IData data, OfferRuleResult[] results) {
        this.session = new RuleSession(data, this);
        this.session.saveRuleResult(results);
    }

    @Override
    public RuleSession getSession() {
        return this.session;
    }

    @Override
    public RuleAnalyzerFactory getFactory() {
        return factory;
    }

    @Override
    public String getIdentification() {
        return this.uuid;
    }
}
