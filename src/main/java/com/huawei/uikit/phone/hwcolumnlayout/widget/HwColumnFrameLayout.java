/*
 * Phone-package subclass that only passes context and attributes to the base HwColumnFrameLayout
 * constructor and adds no behavior.
 */
package com.huawei.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwColumnFrameLayout extends com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout {
    public HwColumnFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
