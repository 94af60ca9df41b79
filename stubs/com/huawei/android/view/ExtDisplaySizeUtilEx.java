// Stand-in for the EMUI framework class of this name, which these machines lack.
package com.huawei.android.view;

import android.graphics.Rect;

/** The display's safe insets: no curved display here, so none. */
public class ExtDisplaySizeUtilEx {
    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
