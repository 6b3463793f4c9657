/*
 * Tests PolicyFactory, which builds a discount policy from a policy id in the loaded test data,
 * and how a rule result carries that policy. Policy 1 is a DynamicPrice whose execute loads its
 * price and price plans, and toResult exposes them as strings under the column keys checked here,
 * with the plans as an IDataset under PRICE_PLAN. Ids of other types, unknown ids and blank ids
 * build nothing.
 */
package com.jalnovia.iupc.rule.factory;

import static com.jalnovia.iupc.rule.RuleTestSupport.bind;
import static com.jalnovia.iupc.rule.RuleTestSupport.input;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ailk.common.data.IDataset;
import com.jalnovia.iupc.rule.RuleTestSupport;
import com.jalnovia.iupc.rule.SimpleRuleEngine;
import com.jalnovia.iupc.rule.core.DynamicPrice;
import com.jalnovia.iupc.rule.core.OfferRuleResult;
import com.jalnovia.iupc.rule.interfaces.IDiscntPolicy;

import java.util.Map;

import org.junit.Test;

public class PolicyFactoryTest {

    @Test
    public void dynamicPriceLoadsThePlanValidNow() throws Exception {
        RuleTestSupport.load();
        // execute must run before toResult, since it is what loads the price and plan rows;
        // isExecuteSuccess reports whether that load worked.
        IDiscntPolicy policy = PolicyFactory.getPolicy("1");
        assertTrue(policy instanceof DynamicPrice);
        policy.execute();
        assertTrue(policy.isExecuteSuccess());
        Map<String, Object> result = policy.toResult();
        assertEquals("P100", result.get("PRICE_ID"));
        assertEquals("月租八折", result.get("PRICE_NAME"));
        assertEquals("4800", result.get("FEE"));
        assertEquals("FEN", result.get("FEE_UNIT"));
        assertEquals("0", result.get("ENABLE_MODE"));
        assertEquals("2", result.get("ENABLE_VALUE_UNIT"));
        IDataset plans = (IDataset) result.get("PRICE_PLAN");
        assertEquals(1, plans.size());
        assertEquals("PP1", plans.getData(0).getString("PRICE_PLAN_ID"));
    }

    @Test
    public void otherTypesAndUnknownIdsBuildNothing() throws Exception {
        RuleTestSupport.load();
        // Only ids of the type that DynamicPrice handles build a policy; id 2, an unknown id and a
        // blank id give null rather than throwing.
        assertNull(PolicyFactory.getPolicy("2"));
        assertNull(PolicyFactory.getPolicy("999"));
        assertNull(PolicyFactory.getPolicy(" "));
    }

    @Test
    public void discountRuleWithoutAPlanHasNoPolicyResult() throws Exception {
        // bind builds the rule result straight from this input row, here a rule on condition 14
        // with object 93; the rule passes, but its policy fails to execute, so toResult leaves
        // POLICY_RESULT out.
        OfferRuleResult rule = bind(input("TYPE", "0", "OBJECT_ID", "93", "RULE_EXPRESION", "14"));
        rule.execute(new SimpleRuleEngine());
        assertTrue(rule.isRulePass());
        assertFalse(rule.getPolicyResult().isExecuteSuccess());
        assertFalse(rule.toResult().containsKey("POLICY_RESULT"));
    }
}
