package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The column layout over a RelativeLayout, inflated from XML.
 */
public class HwColumnRelativeLayout extends RelativeLayout {
    /**
     * Only the XML constructor exists, so code cannot build it from a context alone.
     */
    public HwColumnRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
