// Stand-in for the EMUI framework class of this name, which these machines lack.
package com.huawei.android.text.format;

import android.content.Context;
import android.text.format.DateUtils;

public class HwDateUtilsEx {
    public static String formatChinaDateTime(Context context, long millis, int flags) {
        return DateUtils.formatDateTime(context, millis, flags);
    }
}
