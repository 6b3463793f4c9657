/*
 * Pins down by example how the package's map, array and argument helpers handle absent, blank,
 * null and wrongly typed input. Each test builds its own map, so no state is shared between tests.
 */
package com.jalnovia.iupc.rule.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RuleMapUtilTest {

    @Test
    public void typedReadsFallBackToTheirDefaults() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("NAME", "vip");
        map.put("BLANK", "  ");
        map.put("N", "5");
        map.put("L", Long.valueOf(9));
        assertEquals("vip", RuleMapUtil.getString(map, "NAME"));
        // A missing key reads as the empty string, but a blank value or a null map gives the
        // caller's default; the typed reads accept numeric text ("5") or a Long value alike.
        assertEquals("", RuleMapUtil.getString(map, "MISSING"));
        assertEquals("def", RuleMapUtil.getString(map, "BLANK", "def"));
        assertEquals("def", RuleMapUtil.getString(null, "NAME", "def"));
        assertEquals(5, RuleMapUtil.getInt(map, "N", 0));
        assertEquals(7, RuleMapUtil.getInt(map, "BLANK", 7));
        assertEquals(9L, RuleMapUtil.getLong(map, "L", 0));
        assertEquals(3L, RuleMapUtil.getLong(map, "MISSING", 3));
        // Text that is present but not numeric is not replaced by the default; it fails with
        // NumberFormatException.
        try {
            RuleMapUtil.getInt(map, "NAME", 0);
            fail("text that is no number");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void typeChecksAndPrefixSubsets() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("A", "1");
        map.put("B", null);
        // Null values pass the check: with A="1" and B=null the map counts as all String, and
        // after A is removed, B=null and C=1 count as Number, so subclasses match too.
        assertTrue(RuleMapUtil.checkItemType(map, String.class));
        map.put("C", Integer.valueOf(1));
        assertFalse(RuleMapUtil.checkItemType(map, String.class));
        map.remove("A");
        assertTrue(RuleMapUtil.checkItemType(map, Number.class));

        Map<String, Object> user = new HashMap<String, Object>();
        user.put("USER_ID", "1");
        user.put("USER", "2");
        user.put("CUST_ID", "3");
        // Only USER_ID is kept, while USER and CUST_ID are dropped; passing true also strips the
        // "USER_" prefix, giving ID.
        assertEquals(Collections.singletonMap("ID", "1"), RuleMapUtil.subData(user, "USER", true));
        assertEquals(Collections.singletonMap("USER_ID", "1"), RuleMapUtil.subData(user, "USER", false));
        assertTrue(RuleMapUtil.isEmpty(new HashMap()));
        assertTrue(RuleMapUtil.isNotEmpty(user));
    }

    @Test
    public void emptinessAndBlankArguments() {
        assertTrue(RuleArrayUtil.isEmpty((String[]) null));
        assertTrue(RuleArrayUtil.isEmpty(new ArrayList()));
        // Emptiness goes by length, so an array holding one null is not empty.
        assertTrue(RuleArrayUtil.isNotEmpty(new Object[] { null }));
        assertFalse(RuleArrayUtil.isNotEmpty(Collections.emptyList()));

        // Assert here is the package's own class, not JUnit's; a blank string is rejected like
        // null, and the given message is passed through unchanged.
        Assert.notNull("x", "never thrown");
        try {
            Assert.notNull(" ", "OFFER_ID不能为空.");
            fail("a blank argument");
        } catch (IllegalArgumentException e) {
            assertEquals("OFFER_ID不能为空.", e.getMessage());
        }
        try {
            Assert.notNull(null);
            fail("a null argument");
        } catch (IllegalArgumentException e) {
            assertEquals("Argument[type=null] can not be null.", e.getMessage());
        }
    }
}
