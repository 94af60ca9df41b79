// Stand-in for the EMUI framework class of this name, which these machines lack.
package com.huawei.android.os;

/** System properties, read from the JVM's system properties of the same name. */
public class SystemPropertiesEx {
    public static String get(String key, String def) {
        return System.getProperty(key, def);
    }
}
