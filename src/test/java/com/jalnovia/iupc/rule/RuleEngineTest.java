/*
 * Checks the rule engine end to end against the rows that the shared test scripts load. An offer's
 * input goes through RuleEngineFactory to an engine whose boot returns one row per passed rule,
 * with a discount rule's policy nested under POLICY_RESULT. The class-level load runs the scripts
 * before any test, so every boot here reads the same configuration. The tests cover rule-type
 * filtering, failed conditions, a missing or rule-less offer, the pooled engine matching the
 * default one, concurrent boots and how a class name picks the engine.
 */
package com.jalnovia.iupc.rule;

import static com.jalnovia.iupc.rule.RuleTestSupport.input;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ailk.common.data.IData;
import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DatasetList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

public class RuleEngineTest {

    /**
     * Key/value pairs for RuleTestSupport.input; with these values the default engine returns
     * three passed rules for offer 1001.
     */
    private static final String[] VIP = { "OFFER_ID", "1001", "CUST_LEVEL", "VIP", "SERVICES", "S02,S03",
            "EXPIRE_DATE", "2030-01-01" };

    @BeforeClass
    public static void load() throws Exception {
        RuleTestSupport.load();
    }

    /**
     * Scans the passed rules for the row carrying POLICY_RESULT, asserting that no second row has
     * one, and returns null when there is none.
     */
    private static IData withPolicy(DatasetList result) {
        IData found = null;
        for (int i = 0; i < result.size(); i++) {
            if (result.getData(i).containsKey("POLICY_RESULT")) {
                assertNull("one discount rule has a policy", found);
                found = result.getData(i);
            }
        }
        return found;
    }

    @Test
    public void defaultEngineReturnsThePassedRulesWithTheirPolicy() throws Exception {
        DatasetList result = RuleEngineFactory.getRuleEngine().boot(input(VIP));
        assertEquals(3, result.size());
        IData discount = withPolicy(result);
        // RULE_RESULT is true while FAILD_DESC still holds a failed condition's text, so a
        // non-empty FAILD_DESC on a returned row does not mean the rule failed.
        assertEquals("true", discount.getString("RULE_RESULT"));
        assertEquals("已订服务不存在[S01]", discount.getString("FAILD_DESC"));
        IData policy = (IData) discount.get("POLICY_RESULT");
        assertEquals("P100", policy.getString("PRICE_ID"));
        assertEquals(1, ((IDataset) policy.get("PRICE_PLAN")).size());
    }

    @Test
    public void ruleTypeFiltersAndFailedRulesAreLeftOut() throws Exception {
        IData sales = input(VIP);
        // RULE_TYPE "1" narrows the boot to rules of that type; of the three passed rules only one
        // is left, and it is not the one with a policy.
        sales.put("RULE_TYPE", "1");
        DatasetList result = RuleEngineFactory.getRuleEngine().boot(sales);
        assertEquals(1, result.size());
        assertNull(withPolicy(result));

        IData normal = input(VIP);
        // With CUST_LEVEL NORMAL the discount rule fails and is left out, so three rows become two
        // and none has a policy.
        normal.put("CUST_LEVEL", "NORMAL");
        result = RuleEngineFactory.getRuleEngine().boot(normal);
        assertEquals(2, result.size());
        assertNull(withPolicy(result));

        // a condition whose loader finds no input value fails its rule
        IData noLevel = input(VIP);
        noLevel.remove("CUST_LEVEL");
        assertEquals(2, RuleEngineFactory.getRuleEngine().boot(noLevel).size());
    }

    @Test
    public void offerWithoutIdOrRules() throws Exception {
        try {
            RuleEngineFactory.getRuleEngine().boot(input("CUST_LEVEL", "VIP"));
            fail("no OFFER_ID");
        } catch (IllegalArgumentException e) {
            assertEquals("OFFER_ID不能为空.", e.getMessage());
        }
        // An offer that has an id but no rules yields null rather than an empty list, and so does
        // an unknown id.
        assertNull(RuleEngineFactory.getRuleEngine().boot(input("OFFER_ID", "1002")));
        assertNull(RuleEngineFactory.getRuleEngine().boot(input("OFFER_ID", "9999")));
    }

    @Test
    public void pooledEngineGivesTheSameResult() throws Exception {
        String simple = RuleEngineFactory.getRuleEngine().boot(input(VIP)).toString();
        // Naming RuleEngine selects the pooled engine; results are compared by their string form,
        // so the order of rows must match as well.
        String pooled = RuleEngineFactory.getRuleEngine(RuleEngine.class.getName()).boot(input(VIP)).toString();
        assertEquals(simple, pooled);
    }

    @Test
    public void bootsAtOnceGiveTheResultOfEachInputAlone() throws Exception {
        // The two inputs differ only in CUST_LEVEL, and each one's result from a single boot is
        // the expected string for the concurrent runs.
        final IData[] inputs = { input(VIP), input(VIP) };
        inputs[1].put("CUST_LEVEL", "NORMAL");
        final String[] alone = { RuleEngineFactory.getRuleEngine().boot(inputs[0]).toString(),
                RuleEngineFactory.getRuleEngine().boot(inputs[1]).toString() };
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Integer>> wrong = new ArrayList<Future<Integer>>();
        // Eight tasks each run 1000 boots starting at offsets 0 to 7, so i % 2 alternates the
        // input and its expected result on every thread; any mismatch, such as context leaking
        // between threads, adds to the count, which must total 0.
        for (int t = 0; t < 8; t++) {
            final int first = t;
            wrong.add(pool.submit(new Callable<Integer>() {
                public Integer call() throws Exception {
                    int n = 0;
                    for (int i = first; i < first + 1000; i++) {
                        if (!alone[i % 2].equals(RuleEngineFactory.getRuleEngine().boot(inputs[i % 2]).toString())) n++;
                    }
                    return n;
                }
            }));
        }
        // shutdown lets the submitted tasks finish, and each get waits for its task and rethrows
        // any exception the task threw.
        pool.shutdown();
        int n = 0;
        for (Future<Integer> f : wrong) n += f.get();
        assertEquals(0, n);
    }

    @Test
    public void engineIsChosenByClassName() {
        // Class names are tried in order and an unknown one falls through to the next; when none
        // loads, and also for a null array or no argument, the SimpleRuleEngine default is
        // returned.
        assertTrue(RuleEngineFactory.getRuleEngine("no.such.Engine", RuleEngine.class.getName()) instanceof RuleEngine);
        assertTrue(RuleEngineFactory.getRuleEngine("no.such.Engine") instanceof SimpleRuleEngine);
        assertTrue(RuleEngineFactory.getRuleEngine() instanceof SimpleRuleEngine);
        assertTrue(RuleEngineFactory.getRuleEngine((String[]) null) instanceof SimpleRuleEngine);
    }
}
