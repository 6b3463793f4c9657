/*
 * Argument guards that throw IllegalArgumentException when a value is null or its String.valueOf
 * text is blank, so an empty or whitespace-only string fails just as null does.
 */
package com.jalnovia.iupc.rule.util;

import org.apache.commons.lang.StringUtils;

public class Assert
{
    public static void notNull(Object param)
    {
        if ((param == null) || (StringUtils.isBlank(String.valueOf(param))))
        {
            throw new IllegalArgumentException(String.format("Argument[type=%s] can not be null.", param == null ? "null" : param.getClass().getSimpleName()));
        }
    }

    public static void notNull(Object param, String message)
    {
        if ((param == null) || (StringUtils.isBlank(String.valueOf(param))))
        {
            throw new IllegalArgumentException(message);
        }
    }
}
