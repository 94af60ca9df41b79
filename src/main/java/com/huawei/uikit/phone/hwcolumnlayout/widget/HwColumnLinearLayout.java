/*
 * Phone-package subclass that only passes context and attributes to the base HwColumnLinearLayout
 * constructor and adds no behavior.
 */
package com.huawei.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwColumnLinearLayout extends com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout {
    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
