// Stands in for the service framework's Utility: only getTimestampFormat, which tells the
// SimpleDateFormat pattern that a date or date-time text is written in.
package com.ailk.common.util;

public class Utility {

    private static final String[][] FORMATS = {
        { "\\d{4}-\\d{1,2}-\\d{1,2}", "yyyy-MM-dd" },
        { "\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}", "yyyy-MM-dd HH:mm" },
        { "\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}", "yyyy-MM-dd HH:mm:ss" },
        { "\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d{1,3}", "yyyy-MM-dd HH:mm:ss.SSS" },
        { "\\d{8}", "yyyyMMdd" },
        { "\\d{14}", "yyyyMMddHHmmss" },
    };

    /**
     * The pattern that value is written in, or null for text that is no timestamp.
     */
    public static String getTimestampFormat(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        for (String[] format : FORMATS) {
            if (text.matches(format[0])) {
                return format[1];
            }
        }
        return null;
    }
}
