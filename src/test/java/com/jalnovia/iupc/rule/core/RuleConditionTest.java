/*
 * Tests RuleCondition, which is built from a condition id and its configured rows, and the
 * operators that compare its left and right operands. operate binds a fresh session and rule
 * result to the current thread, sets a hand-made condition 11 with the given operands as its
 * current condition, and runs the operator, which reads its operands from that context. A last
 * test checks that a condition is cached by id and reread from PM_COND_VAL only after its refresh
 * time has passed.
 */
package com.jalnovia.iupc.rule.core;

import static com.jalnovia.iupc.rule.RuleTestSupport.bind;
import static com.jalnovia.iupc.rule.RuleTestSupport.input;
import static com.jalnovia.iupc.rule.RuleTestSupport.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ailk.common.data.impl.DataMap;
import com.jalnovia.iupc.rule.RuleTestSupport;
import com.jalnovia.iupc.rule.cache.RuleCacheFacotry;
import com.jalnovia.iupc.rule.dao.DAO;
import com.jalnovia.iupc.rule.impl.operator.Contain;
import com.jalnovia.iupc.rule.impl.operator.Equal;
import com.jalnovia.iupc.rule.impl.operator.Exclusive;
import com.jalnovia.iupc.rule.impl.operator.GreaterEqual;
import com.jalnovia.iupc.rule.impl.operator.GreaterThan;
import com.jalnovia.iupc.rule.impl.operator.LessEqual;
import com.jalnovia.iupc.rule.impl.operator.LessThan;
import com.jalnovia.iupc.rule.impl.operator.UnEqual;
import com.jalnovia.iupc.rule.interfaces.IOperator;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;

public class RuleConditionTest {

    /**
     * Runs the operator on condition 11 (客户等级) with these operands, as a rule does.
     */
    private static boolean operate(IOperator operator, Object left, String right) throws Exception {
        // bind must come first because the operator finds its condition through the thread's
        // OfferRuleResult; condition 11's name is what failure descriptions quote.
        OfferRuleResult context = bind(input());
        RuleCondition condition = new RuleCondition("11");
        condition.setlOperands(left);
        condition.setrOperands(right);
        context.setCurCondition(condition);
        return operator.operate();
    }

    @Test
    public void conditionRowGivesOperandLoaderAndOperator() throws Exception {
        RuleTestSupport.load();
        // Condition 13 reads its left operand under EXPIRE_DATE with DefaultLoader and its right
        // operand SYSDATE with SysDateLoader, and compares them with GreaterThan. A freshly loaded
        // condition cannot refresh yet, and an unknown id gives a null operator rather than an
        // exception.
        RuleCondition condition = new RuleCondition("13");
        assertEquals("SYSDATE", condition.getrOperands());
        assertEquals("EXPIRE_DATE", condition.getlOperandsCode());
        assertEquals("合约到期时间", condition.getCondName());
        assertEquals("DefaultLoader", condition.getLoader().getClass().getSimpleName());
        assertEquals("SysDateLoader", condition.getrLoader().getClass().getSimpleName());
        assertTrue(condition.getOperator() instanceof GreaterThan);
        assertFalse(condition.canRefresh());
        assertNull(new RuleCondition("404").getOperator());
    }

    @Test
    public void operatorsDecide() throws Exception {
        // Equal ignores case, and timestamps compare by value, so "2026-1-5 8:00:00" equals its
        // zero-padded form while a bare date does not equal midnight.
        assertTrue(operate(new Equal(), "vip", "VIP"));
        assertFalse(operate(new UnEqual(), "vip", "VIP"));
        assertTrue(operate(new Equal(), "2026-01-05 08:00:00", "2026-1-5 8:00:00"));
        assertFalse(operate(new Equal(), "2026-01-05", "2026-01-05 00:00:00"));
        // With a comma list on the left, every item must pass: "5,7" is greater than 4 but "5,3"
        // is not, and "10" greater than "9" shows a numeric rather than text comparison.
        assertTrue(operate(new GreaterThan(), "5,7", "4"));
        assertFalse(operate(new GreaterThan(), "5,3", "4"));
        assertFalse(operate(new GreaterThan(), "4", "4"));
        assertTrue(operate(new GreaterThan(), "10", "9"));
        assertTrue(operate(new GreaterEqual(), "4", "4"));
        assertTrue(operate(new LessThan(), "3,5", "4"));
        assertTrue(operate(new LessEqual(), "4", "4"));
        assertFalse(operate(new LessEqual(), "5", "4"));
        // Contain needs every right-hand item among the left ones, so "S01" does not contain
        // "S01,S03"; Exclusive needs the lists to share nothing, and an empty left list passes.
        assertTrue(operate(new Contain(), "S01,S02", "S02"));
        assertFalse(operate(new Contain(), "S01", "S01,S03"));
        assertTrue(operate(new Exclusive(), "S01,S02", "S09"));
        assertFalse(operate(new Exclusive(), "S01", "S01"));
        assertFalse(operate(new Exclusive(), "S01,S02", "S02,S09"));
        assertTrue(operate(new Exclusive(), new ArrayList<String>(), "S09"));
    }

    @Test
    public void failedOperatorDescribesItself() throws Exception {
        // One Equal is reused, and each run replaces its description: a failure gives the
        // condition name with the right operand in brackets, while a blank right operand leaves
        // the description null.
        Equal equal = new Equal();
        assertFalse(operate(equal, "GOLD", "VIP"));
        assertEquals("客户等级不等于[VIP]", equal.getFaildDesc());
        assertFalse(operate(equal, "GOLD", " "));
        assertNull(equal.getFaildDesc());
        // A null left operand makes UnEqual fail rather than throw.
        assertFalse(operate(new UnEqual(), null, "VIP"));
    }

    @Test
    public void conditionIsCachedAndReloadedAfterItsInterval() throws Exception {
        // Condition 92 compares CUST_LEVEL with a value held in PM_COND_VAL; after the row is
        // changed to GOLD the cached condition still passes VIP.
        assertTrue(pass("92", "CUST_LEVEL", "VIP"));
        DataMap row = new DataMap();
        row.put("COND_VAL_ID", "92");
        row.put("COND_VAL", "GOLD");
        DAO.update("PM_COND_VAL", row);
        assertTrue(pass("92", "CUST_LEVEL", "VIP"));

        // Moving the cached condition's private refreshTime back five minutes by reflection makes
        // canRefresh true, so the next pass rereads GOLD and VIP fails, and that reload resets the
        // time so canRefresh is false again.
        RuleCondition cached = RuleCacheFacotry.getCache("92", RuleCondition.class);
        Field refreshTime = RuleCondition.class.getDeclaredField("refreshTime");
        refreshTime.setAccessible(true);
        refreshTime.setLong(cached, System.currentTimeMillis() - 5 * 60 * 1000);
        assertTrue(cached.canRefresh());
        assertFalse(pass("92", "CUST_LEVEL", "VIP"));
        assertFalse(cached.canRefresh());
    }
}
