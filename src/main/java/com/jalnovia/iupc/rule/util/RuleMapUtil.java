/*
 * Null-safe readers and checks over raw maps. The getters treat a null map, a missing key, a null
 * value or blank text as absent and return the default. Other values are read through toString,
 * and getInt and getLong parse that text. subData copies the entries whose keys carry a given
 * prefix.
 */
package com.jalnovia.iupc.rule.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RuleMapUtil
{
    /**
     * Returns true when every non-null value is an instance of targetClazz; null values pass, so
     * an empty map or one holding only nulls also yields true. Keys are cast to String, so the map
     * must use String keys.
     */
    public static boolean checkItemType(Map map, Class targetClazz)
    {
        boolean tag = true;
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            Object value = map.get((String)iter.next());
            if (targetClazz == String.class)
            {
                if ((value == null) || ((value instanceof String)))
                    continue;
                tag = false;
                break;
            }if ((value == null) || (targetClazz.isAssignableFrom(value.getClass())))
                continue;
            tag = false;
            break;
        }

        return tag;
    }

    public static String getString(Map map, String key)
    {
        return getString(map, key, "");
    }

    public static String getString(Map map, String key, String defaultValue)
    {
        if ((map == null) || (map.size() == 0) || (map.get(key) == null))
            return defaultValue;
        String value = map.get(key).toString();

        if (StringUtils.isNotBlank(value))
            return value;

        return defaultValue;
    }

    public static int getInt(Map map, String key, int defaultValue)
    {
        if ((map == null) || (map.size() == 0) || (map.get(key) == null))
            return defaultValue;
        String value = map.get(key).toString();

        // Non-numeric text such as "abc" throws NumberFormatException instead of falling back to
        // the default, and so does " 5", because it is not blank.
        if (StringUtils.isNotBlank(value))
            return Integer.parseInt(value);

        return defaultValue;
    }

    public static long getLong(Map map, String key, long defaultValue)
    {
        if ((map == null) || (map.size() == 0) || (map.get(key) == null))
            return defaultValue;
        String value = map.get(key).toString();

        if (StringUtils.isNotBlank(value))
            return Long.parseLong(value);

        return defaultValue;
    }

    public static boolean isEmpty(Map map)
    {
        return (map == null) || (map.size() <= 0);
    }

    public static boolean isNotEmpty(Map map)
    {
        return !isEmpty(map);
    }

    public static Map subData(Map map, String prefix, boolean delPrefix)
            throws Exception
    {
        Map newMap = new HashMap();
        // An underscore is appended, so prefix "a" matches "a_b" but not "ab"; with delPrefix set,
        // "a_b" is copied as "b".
        prefix = prefix + "_";
        Iterator iter = map.keySet().iterator();
        String key;
        while (iter.hasNext()) {
            key = iter.next().toString();
            if (key.startsWith(prefix)) {
                newMap.put(delPrefix ? key.substring(prefix.length()) : key, map.get(key));
            }
        }

        return newMap;
    }
}
