// Stand-in for the EMUI framework class of this name, which these machines lack.
package com.huawei.android.app;

import android.app.Activity;

/** Window modes: 100 for an activity in multi-window mode, else 0 (no floating windows here). */
public class ActivityManagerEx {
    public static int getActivityWindowMode(Activity activity) {
        return activity.isInMultiWindowMode() ? 100 : 0;
    }
}
