/*
 * Exposes the column RelativeLayout under the phone package without adding anything.
 */
package com.huawei.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwColumnRelativeLayout extends com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout {
    public HwColumnRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
