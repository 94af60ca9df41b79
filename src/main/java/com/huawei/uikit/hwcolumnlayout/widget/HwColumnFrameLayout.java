package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The column layout over a FrameLayout, inflated from XML.
 */
public class HwColumnFrameLayout extends FrameLayout {
    /**
     * Only the XML constructor exists, so code cannot build it from a context alone.
     */
    public HwColumnFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
