// Stand-in for the EMUI framework class of this name, which these machines lack.
package com.huawei.android.view;

import android.graphics.Rect;

/** The side region of a curved display and its safe insets. */
public class DisplaySideRegionEx {
    private final Rect safeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        this.safeInsets = safeInsets;
    }

    public Rect getSafeInsets() {
        return safeInsets;
    }
}
