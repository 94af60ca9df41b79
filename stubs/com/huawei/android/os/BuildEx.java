// Stand-in for the EMUI framework class of this name, which these machines lack.
package com.huawei.android.os;

/** The EMUI build; its API level is read from the property ro.build.hw_emui_api_level. */
public class BuildEx {
    public static class VERSION {
        public static final int EMUI_SDK_INT =
                Integer.parseInt(SystemPropertiesEx.get("ro.build.hw_emui_api_level", "25"));
    }
}
