/*
 * Tests that RuleExecutors still runs tasks after its pool of 10 and its queue are full: every
 * submitted rule result must be executed and count down the shared latch. The engine subclass
 * swaps in an analyzer whose rule sleeps 3 ms and marks the current thread's OfferRuleResult as
 * passed, so a passed result shows that its task ran with its own context bound.
 */
package com.jalnovia.iupc.rule.thread;

import static org.junit.Assert.assertTrue;

import com.ailk.common.data.impl.DataMap;
import com.jalnovia.iupc.rule.SimpleRuleEngine;
import com.jalnovia.iupc.rule.core.OfferRuleResult;
import com.jalnovia.iupc.rule.factory.RuleAnalyzerFactory;
import com.jalnovia.iupc.rule.interfaces.IRuleAnalyzer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RuleExecutorsTest {

    @Test
    public void tasksThatTheFullPoolRefusesWaitAndRun() throws Exception {
        RuleExecutors executors = new RuleExecutors(10);
        // each rule takes a few milliseconds, so the 10 threads and their queue fill up
        SimpleRuleEngine engine = new SimpleRuleEngine() {
            @Override
            public RuleAnalyzerFactory getFactory() {
                return new RuleAnalyzerFactory() {
                    @Override
                    public IRuleAnalyzer getAnalyzer() {
                        // The expression is ignored; each rule reads its result through
                        // OfferRuleResult.getContext, so a task run without its own context bound
                        // would leave some result unpassed.
                        return expr -> () -> {
                            Thread.sleep(3);
                            OfferRuleResult.getContext().setRulePass(true);
                            return true;
                        };
                    }
                };
            }
        };
        // 10 plus 100 per processor plus 50, so 4 processors give 10 + 400 + 50 = 460 tasks.
        int tasks = 10 + 10 * Runtime.getRuntime().availableProcessors() * 10 + 50;
        CountDownLatch latch = new CountDownLatch(tasks);
        List<OfferRuleResult> results = new ArrayList<OfferRuleResult>();
        for (int i = 0; i < tasks; i++) {
            OfferRuleResult result = OfferRuleResult.newInstance(new DataMap());
            results.add(result);
            executors.execute(result, engine, latch);
        }
        // await returns false if some task has not counted down within 60 seconds, and then every
        // result must have passed, so no task was dropped.
        assertTrue(latch.await(60, TimeUnit.SECONDS));
        for (OfferRuleResult result : results) {
            assertTrue(result.isRulePass());
        }
    }
}
