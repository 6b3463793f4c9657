/*
 * Looks up the active rule results of an offer and runs them one after another on the calling
 * thread. getRuleResults queries PM_OFFER_RULE by OFFER_ID and can filter by RULE_TYPE. execRule
 * passes each result to OfferRuleResult.setContext before executing it against this engine, so
 * results run strictly in array order.
 */
package com.jalnovia.iupc.rule;

import com.ailk.common.data.IData;
import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DataMap;
import com.ailk.org.apache.commons.lang3.ArrayUtils;
import com.jalnovia.iupc.rule.core.AbstractRuleEngine;
import com.jalnovia.iupc.rule.core.OfferRuleResult;
import com.jalnovia.iupc.rule.dao.DAO;
import com.jalnovia.iupc.rule.util.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SimpleRuleEngine extends AbstractRuleEngine {

    @Override
    protected OfferRuleResult[] getRuleResults(IData input)
            throws Exception {
        String offerId = input.getString("OFFER_ID");
        Assert.notNull(offerId, "OFFER_ID不能为空.");
        IData reqMap = new DataMap();
        reqMap.put("OFFER_ID", offerId);
        IDataset ds = DAO.qryByCode("PM_OFFER_RULE", "SEL_OFFER_RULE_RESULT",
                reqMap);
        if (ds == null || ds.size() <= 0)
            return null;
        String ruleType = input.getString("RULE_TYPE");
        List<OfferRuleResult> ret = new ArrayList<OfferRuleResult>();
        for (Iterator<?> iterator = ds.iterator(); iterator.hasNext();) {
            IData record = (IData) iterator.next();
            // Only a null or empty RULE_TYPE turns the filter off, so unlike RuleEngine a
            // whitespace-only type is still compared against each record's TYPE.
            if (ruleType == null || "".equals(ruleType)) {
                ret.add(OfferRuleResult.newInstance(record));
            } else {
                LOG.info("规则类型过滤，过滤类型为" + ruleType);
                if (StringUtils.equalsIgnoreCase(record.getString("TYPE"),
                        ruleType))
                    ret.add(OfferRuleResult.newInstance(record));
            }
        }

        return ret.toArray(new OfferRuleResult[ret.size()]);
    }

    @Override
    protected void execRule(OfferRuleResult[] results) {
        if (ArrayUtils.isNotEmpty(results)) {
            for (OfferRuleResult result : results) {
                OfferRuleResult.setContext(result);
                // A failing rule has its exception recorded on its result and is marked as not
                // passed, and the loop then moves on to the next result instead of stopping.
                try {
                    result.execute(this);
                } catch (Exception e) {
                    result.setException(e);
                    result.setRulePass(false);
                }
            }
        } else {
            // Reached for null or empty results; it logs the session's OFFER_ID, or -1 when the
            // session holds none.
            LOG.info(String.format("无法获取到OFFER_ID[%s]的规则信息", getSession().get("OFFER_ID", "-1")));
        }
    }
}
