// Stand-in for the EMUI framework class of this name, which these machines lack.
package com.huawei.android.util;

import com.huawei.android.os.SystemPropertiesEx;

/** The screen has a notch when the property ro.config.hw_notch_size is set. */
public class HwNotchSizeUtil {
    public static boolean hasNotchInScreen() {
        return !"".equals(SystemPropertiesEx.get("ro.config.hw_notch_size", ""));
    }
}
