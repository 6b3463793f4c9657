package com.jalnovia.iupc.rule;

import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DataMap;
import com.jalnovia.iupc.rule.core.OfferRuleResult;
import com.jalnovia.iupc.rule.core.RuleSession;
import com.jalnovia.iupc.rule.factory.RuleAnalyzerFactory;

/**
 * The tests' data, and the context that SimpleRuleEngine binds to its thread before a rule runs.
 */
public class RuleTestSupport {

    private static boolean loaded;

    public static synchronized void load() throws Exception {
        RuleExample.load();
        if (!loaded) {
            RuleExample.runScript("rule-test.sql");
            loaded = true;
        }
    }

    public static IData input(String... pairs) {
        IData input = new DataMap();
        for (int i = 0; i < pairs.length; i += 2) {
            input.put(pairs[i], pairs[i + 1]);
        }
        return input;
    }

    /**
     * A session of the input and a rule result of the same row, bound to this thread.
     */
    public static OfferRuleResult bind(IData input) throws Exception {
        load();
        new RuleSession(input, new SimpleRuleEngine());
        OfferRuleResult result = OfferRuleResult.newInstance(input);
        OfferRuleResult.setContext(result);
        return result;
    }

    public static boolean pass(String expr, String... pairs) throws Exception {
        bind(input(pairs));
        return RuleAnalyzerFactory.getInstance().getAnalyzer().analyze(expr).pass();
    }
}
