/*
 * Tests ObjectBuilder, which resolves a class by name, checks it against an expected type,
 * instantiates it and fills its fields from a map, and RuleCacheFacotry, which caches values by
 * key and by exact class. Item has only a private constructor and inherits name from Base, so
 * build has to reach a non-public constructor and inherited fields.
 */
package com.jalnovia.iupc.rule.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnovia.iupc.rule.cache.RuleCacheFacotry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ObjectBuilderTest {

    static class Base {
        String name;
    }

    static class Item extends Base {
        static String origin = "item";
        int count = 1;
        String note;

        private Item() {
        }
    }

    @Test
    public void buildsAClassByNameAndFillsItsFields() {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("name", "gold");
        info.put("note", "n");
        // The map fills the inherited name and Item's own note; keys match field names exactly.
        Base built = ObjectBuilder.build(Base.class, Item.class.getName(), info);
        assertEquals("gold", built.name);
        assertEquals("n", ((Item) built).note);
        // a primitive given no value is skipped, not failed
        assertEquals(1, ((Item) built).count);
        // a static field is not the built object's, so it keeps its value
        assertEquals("item", Item.origin);

        // Once resolved, the class is cached under its name as a Class, and a wrong base type, an
        // unknown class or a blank name gives null rather than an exception.
        assertTrue(ObjectBuilder.build(Base.class, Item.class.getName()) instanceof Item);
        assertSame(Item.class, RuleCacheFacotry.getCache(Item.class.getName(), Class.class));
        assertNull(ObjectBuilder.build(Base.class, "com.example.NoSuchClass"));
        assertNull(ObjectBuilder.build(Runnable.class, Item.class.getName()));
        assertNull(ObjectBuilder.build(Base.class, " "));
        // The four are Item's count, note and static origin plus the name inherited from Base.
        assertEquals(4, ObjectBuilder.getAccessibleField(Item.class).length);
    }

    @Test
    public void findsClassesByName() {
        assertTrue(ObjectBuilder.canFindClass("java.util.ArrayList"));
        assertFalse(ObjectBuilder.canFindClass("com.example.NoSuchClass"));
        // An empty name is reported as not found rather than throwing.
        assertFalse(ObjectBuilder.canFindClass(""));
    }

    @Test
    public void cachesValuesPerTheirOwnType() {
        List<String> list = new ArrayList<String>();
        // One key holds one value per class, so the ArrayList and the String coexist under "k"; a
        // lookup by List finds nothing because the exact class is matched, and a null type gives
        // null.
        RuleCacheFacotry.cache("k", list);
        RuleCacheFacotry.cache("k", "text");
        assertSame(list, RuleCacheFacotry.getCache("k", ArrayList.class));
        assertNull(RuleCacheFacotry.getCache("k", List.class));
        assertEquals("text", RuleCacheFacotry.getCache("k", String.class));
        assertNull(RuleCacheFacotry.getCache("k", null));
        try {
            // A blank key or a null value is refused with IllegalArgumentException.
            RuleCacheFacotry.cache(" ", "v");
            fail("a blank key");
        } catch (IllegalArgumentException expected) {
        }
        try {
            RuleCacheFacotry.cache("k", null);
            fail("no value");
        } catch (IllegalArgumentException expected) {
        }
    }
}
