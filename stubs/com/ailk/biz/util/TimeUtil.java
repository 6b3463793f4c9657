// Stands in for the service framework's TimeUtil: only getSysDate, the current time of this
// machine in the given SimpleDateFormat pattern.
package com.ailk.biz.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String getSysDate(String format) throws Exception {
        return new SimpleDateFormat(format).format(new Date());
    }
}
