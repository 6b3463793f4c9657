/*
 * Tests the analyzer that turns an expression of condition ids, AND, OR and parentheses into a
 * chain of ShortCircuitRule nodes whose pass evaluates the whole expression, and the checks that
 * reject malformed expressions.
 */
package com.jalnovia.iupc.rule.factory;

import static com.jalnovia.iupc.rule.RuleTestSupport.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnovia.iupc.rule.core.ShortCircuitRule;
import com.jalnovia.iupc.rule.interfaces.IRuleAnalyzer;

import org.junit.Test;

/**
 * Condition 14 is always true and 90 never is.
 */
public class RuleAnalyzerTest {

    private final IRuleAnalyzer analyzer = RuleAnalyzerFactory.getInstance().getAnalyzer();

    @Test
    public void expressionBecomesAShortCircuitChainWithItsTruth() throws Exception {
        // The first node, condition 14, is marked short circuit because it is followed by AND; its
        // next node is a group that both starts and ends there, and getgNextRule enters the group
        // at condition 90.
        ShortCircuitRule root = (ShortCircuitRule) analyzer.analyze("14 AND ( 90 OR 14 )");
        assertTrue(root.isFirst());
        assertTrue(root.isShortCircuit());
        ShortCircuitRule group = (ShortCircuitRule) root.getNextRule();
        assertTrue(group.isGroup() && group.isGroupEnd());
        assertEquals("90", ((ShortCircuitRule) group.getgNextRule()).getCondId());

        // Lowercase and and or are accepted, and grouping changes the result: "90 AND ( 14 OR 14
        // )" fails at its first operand, while the outer OR 14 rescues the nested false groups.
        assertTrue(pass("14 AND ( 90 OR 14 )"));
        assertFalse(pass("14 AND ( 90 OR 90 )"));
        assertTrue(pass("90 or 14"));
        assertFalse(pass("14 and 90"));
        assertTrue(pass("( 90 OR 14 ) AND 14"));
        assertFalse(pass("( 14 OR 90 ) AND 90"));
        assertFalse(pass("90 AND ( 14 OR 14 )"));
        assertFalse(pass("( ( 14 OR 90 ) AND 90 )"));
        assertTrue(pass("( ( 90 OR 90 ) OR 90 ) OR 14"));
    }

    @Test
    public void illegalExpressionsAreRejected() {
        // These are rejected: adjacent operands, adjacent operators, empty or unbalanced groups, a
        // group next to an operand with no operator between them, parentheses not separated by
        // spaces, and an unknown symbol.
        String[] illegal = { "1 2", "1 AND OR 2", "( AND 1 )", "1 AND ( )", "( 1", "1 )", "1 ) AND ( 2",
                "1 ( 2 )", "( 1 ) ( 2 )", "1 AND (2)", "1 # 2" };
        for (String expr : illegal) {
            try {
                analyzer.analyze(expr);
                fail(expr);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // A blank expression fails with NullPointerException, not the IllegalArgumentException
            // of malformed ones.
            analyzer.analyze("  ");
            fail("a blank expression");
        } catch (NullPointerException expected) {
        }
    }
}
