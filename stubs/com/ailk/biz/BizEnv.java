// Stands in for the service framework's BizEnv: settings come from Java system properties, else
// from biz.properties on the classpath, instead of the framework's configuration centre.
package com.ailk.biz;

import java.io.InputStream;
import java.util.Properties;

public class BizEnv {

    private static final Properties SETTINGS = new Properties();

    static {
        InputStream in = BizEnv.class.getClassLoader().getResourceAsStream("biz.properties");
        if (in != null) {
            try {
                SETTINGS.load(in);
                in.close();
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    /**
     * The setting under name, or null when it is unset.
     */
    public static String getEnvString(String name) throws Exception {
        return System.getProperty(name, SETTINGS.getProperty(name));
    }

    public static String getEnvString(String name, String defaultValue) throws Exception {
        String value = getEnvString(name);
        return value == null ? defaultValue : value;
    }
}
