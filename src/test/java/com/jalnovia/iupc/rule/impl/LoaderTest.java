/*
 * Tests the loaders that supply a condition's operand values from the thread-bound session.
 * DefaultLoader reads the input under the condition's code, SysDateLoader formats the current
 * time, and the user loaders read the session's USER.* keys. Each test binds an input with bind,
 * or through pass, before anything calls load, because every loader reads the bound context.
 */
package com.jalnovia.iupc.rule.impl;

import static com.jalnovia.iupc.rule.RuleTestSupport.bind;
import static com.jalnovia.iupc.rule.RuleTestSupport.input;
import static com.jalnovia.iupc.rule.RuleTestSupport.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnovia.iupc.rule.core.OfferRuleResult;
import com.jalnovia.iupc.rule.factory.RuleAnalyzerFactory;
import com.jalnovia.iupc.rule.impl.loader.SysDateLoader;
import com.jalnovia.iupc.rule.impl.loader.UserBrandLoader;
import com.jalnovia.iupc.rule.impl.loader.UserLoader;
import com.jalnovia.iupc.rule.impl.loader.UserOfferLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class LoaderTest {

    @Test
    public void defaultLoaderTakesTheInputValueUnderTheConditionCode() throws Exception {
        // Condition 11 takes its left operand from CUST_LEVEL; when the key is missing,
        // DefaultLoader's NullPointerException names it, and analyze(...).pass() lets it
        // propagate, whereas a boot counts that rule as failed, as RuleEngineTest checks.
        assertTrue(pass("11", "CUST_LEVEL", "VIP"));
        try {
            pass("11", "OTHER", "VIP");
            fail("no input value under CUST_LEVEL");
        } catch (NullPointerException e) {
            assertEquals("默认加载器无法获取到[CUST_LEVEL]的数据", e.getMessage());
        }
    }

    @Test
    public void sysDateLoaderGivesTheCurrentTime() throws Exception {
        bind(input());
        String now = (String) new SysDateLoader().load();
        // The time is formatted as yyyy-MM-dd HH:mm:ss, 19 characters, and must be within five
        // seconds of the clock.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(now).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 5000);
        assertEquals(19, now.length());
    }

    @Test
    public void userLoadersGiveTheSessionValue() throws Exception {
        // Each user loader returns the input value under its own key: USER.INFOS, USER.BRAND or
        // USER.OFFERS.
        bind(input("USER.INFOS", "U1", "USER.BRAND", "GSM", "USER.OFFERS", "O1,O2"));
        assertEquals("U1", new UserLoader().load());
        assertEquals("GSM", new UserBrandLoader().load());
        assertEquals("O1,O2", new UserOfferLoader().load());
        // condition 93 reads its left operand through UserLoader
        assertTrue(pass("93", "USER.INFOS", "U1"));
        assertFalse(pass("93", "USER.INFOS", "U2"));
    }

    @Test
    public void rightOperandLoaderReplacesTheConfiguredOne() throws Exception {
        // Condition 13 is configured with SYSDATE on the right, so a 2000 expiry fails and the
        // failure text holds today's date, showing that SysDateLoader's value replaced the
        // literal.
        OfferRuleResult result = bind(input("EXPIRE_DATE", "2000-01-01"));
        assertFalse(RuleAnalyzerFactory.getInstance().getAnalyzer().analyze("13").pass());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(result.getFaildDesc(), result.getFaildDesc().startsWith("合约到期时间不大于[" + today));
        assertTrue(pass("13", "EXPIRE_DATE", "2999-01-01"));
    }
}
