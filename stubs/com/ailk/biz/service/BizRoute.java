// Stands in for the service framework's BizRoute: with no service request here, the business
// route is the setting biz.route, blank when unset.
package com.ailk.biz.service;

import com.ailk.biz.BizEnv;

public class BizRoute {

    public static String getRouteId() throws Exception {
        return BizEnv.getEnvString("biz.route", "");
    }
}
