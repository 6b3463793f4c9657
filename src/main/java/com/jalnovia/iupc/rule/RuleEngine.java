/*
 * Looks up the active rule results of an offer and runs them in parallel on one pool shared by
 * every instance. getRuleResults queries PM_OFFER_RULE with the input's OFFER_ID and, when
 * RULE_TYPE is not blank, keeps only records whose TYPE matches it ignoring case. execRule submits
 * each result to the pool together with one countdown latch and blocks until that latch reaches
 * zero.
 */
package com.jalnovia.iupc.rule;

import com.ailk.common.data.IData;
import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DataMap;
import com.jalnovia.iupc.rule.core.AbstractRuleEngine;
import com.jalnovia.iupc.rule.core.OfferRuleResult;
import com.jalnovia.iupc.rule.dao.DAO;
import com.jalnovia.iupc.rule.thread.RuleExecutors;
import com.jalnovia.iupc.rule.util.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang.StringUtils;

public class RuleEngine extends AbstractRuleEngine {
    /**
     * Static, so all engines of this class share one pool, built with a size of 120.
     */
    private static final RuleExecutors POOL = new RuleExecutors(120);

    @Deprecated
    public RuleEngine() {
    }

    @Override
    protected void execRule(OfferRuleResult[] ruleResults) {
        int len = ruleResults.length;
        LOG.info(String.format("当前规则结论数量为[%s]", len));
        // Starts at the number of results; await returns once the count reaches zero, and returns
        // at once for an empty array.
        CountDownLatch latch = new CountDownLatch(len);
        for(OfferRuleResult ruleResult : ruleResults) {
            POOL.execute(ruleResult, this, latch);
        }

        try {
            LOG.info("等待规则解析完成.");
            latch.await();
            LOG.info("规则执行结束.");
        } catch (InterruptedException e) {
            // After an interrupt the method returns without waiting, and tasks may still be
            // running; the interrupt flag is set again so the caller can see it.
            LOG.error("系统异常中断.", e);
            Thread.currentThread().interrupt();
        }

    }

    @Override
    protected OfferRuleResult[] getRuleResults(IData input) throws Exception {
        String offerId = input.getString("OFFER_ID");
        Assert.notNull(offerId, "OFFER_ID不能为空.");
        IData reqMap = new DataMap();
        reqMap.put("OFFER_ID", offerId);
        IDataset ds = DAO.qryByCode("PM_OFFER_RULE", "SEL_OFFER_RULE_RESULT", reqMap);
        // A missing or empty query result gives null rather than an empty array, while a filter
        // that matches nothing gives an empty array.
        if(ds != null && ds.size() > 0) {
            String ruleType = input.getString("RULE_TYPE");
            List ret = new ArrayList();

            for(Iterator iterator = ds.iterator(); iterator.hasNext();) {
                IData record = (IData)iterator.next();
                // A blank type, whitespace-only included, turns filtering off; for example
                // RULE_TYPE "cond" keeps a record whose TYPE is "COND".
                if(StringUtils.isNotBlank(ruleType)) {
                    LOG.info("规则类型过滤，过滤类型为" + ruleType);
                    if(StringUtils.equalsIgnoreCase(record.getString("TYPE"), ruleType)) {
                        ret.add(OfferRuleResult.newInstance(record));
                    }
                    continue;
                }
                ret.add(OfferRuleResult.newInstance(record));
            }

            return (OfferRuleResult[])ret.toArray(new OfferRuleResult[ret.size()]);
        } else {
            return null;
        }
    }
}
