package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The column layout over a LinearLayout, inflated from XML.
 */
public class HwColumnLinearLayout extends LinearLayout {
    /**
     * Only the XML constructor exists, so code cannot build it from a context alone.
     */
    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
