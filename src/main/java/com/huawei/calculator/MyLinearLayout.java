package com.huawei.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The keypad's panel (input_panel), which e-ink mode recolours.
 */
public class MyLinearLayout extends LinearLayout {
    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
