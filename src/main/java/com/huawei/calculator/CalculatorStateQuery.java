package com.huawei.calculator;

import android.widget.TextView;

/**
 * What the formula view asks of the screen: its text size changes, and whether an error or a
 * result is shown.
 */
public interface CalculatorStateQuery {
    /**
     * Called after the new size is set; previousSize is the size in pixels before it.
     */
    void onTextSizeChanged(TextView textView, float previousSize);

    boolean isErrorState();

    boolean isResultState();
}
