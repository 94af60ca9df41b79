/*
 * Passes each size change, after the base layout has handled it, to at most one listener, giving
 * it the new and old width and height.
 */
package com.huawei.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes to a {@link SizeChangeListener}.
 */
public class CalculatorLinearLayout extends LinearLayout {
    /**
     * Null until setOnSizeChangeListener is called; a later call replaces the listener, and null
     * stops the forwarding.
     */
    private SizeChangeListener sizeChangeListener;

    public CalculatorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Size changes that come before any listener is set are handled only by the base class.
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(width, height, oldWidth, oldHeight);
        }
    }
}
