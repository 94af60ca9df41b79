// Stand-in for the EMUI framework class of this name, which these machines lack.
package com.huawei.android.fsm;

import com.huawei.android.os.SystemPropertiesEx;

/** The fold state, read from the property persist.sys.foldDispMode (0: unknown). */
public class HwFoldScreenManagerEx {
    public static int getDisplayMode() {
        return Integer.parseInt(SystemPropertiesEx.get("persist.sys.foldDispMode", "0"));
    }
}
