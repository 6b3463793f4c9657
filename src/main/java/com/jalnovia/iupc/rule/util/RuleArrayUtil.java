/*
 * Null-tolerant emptiness checks for lists and arrays: null counts as empty, and each isNotEmpty
 * is the negation of the matching isEmpty.
 */
package com.jalnovia.iupc.rule.util;

import java.util.List;

public class RuleArrayUtil
{
    public static boolean isEmpty(List list)
    {
        return (list == null) || (list.size() == 0);
    }

    public static boolean isEmpty(String[] array)
    {
        return (array == null) || (array.length == 0);
    }

    public static boolean isEmpty(Object[] array)
    {
        return (array == null) || (array.length == 0);
    }

    public static boolean isNotEmpty(Object[] array)
    {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(List list)
    {
        return !isEmpty(list);
    }
}
