package com.huawei.calculator;

/**
 * Told the new and old size of a {@link CalculatorLinearLayout}.
 */
public interface SizeChangeListener {
    /**
     * The new size comes before the old one, each as width then height.
     */
    void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
}
