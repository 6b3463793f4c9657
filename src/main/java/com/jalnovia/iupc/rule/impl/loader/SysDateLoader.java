/*
 * Supplies the current system time from TimeUtil as a text value in the pattern yyyy-MM-dd
 * HH:mm:ss.
 */
package com.jalnovia.iupc.rule.impl.loader;

import com.ailk.biz.util.TimeUtil;
import com.jalnovia.iupc.rule.impl.DefaultLoader;

public class SysDateLoader extends DefaultLoader{

    @Override
    protected String doLoad() throws Exception {
        return TimeUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
    }
}
