package com.huawei.calculator;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * With a screen reader on: when the formula gains accessibility focus, the formula up to
 * the cursor is announced.
 */
class CalculatorAccessibilityDelegate extends View.AccessibilityDelegate {
    private final Calculator calculator;

    CalculatorAccessibilityDelegate(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && host == calculator.formulaText) {
            calculator.announceFormula(host);
            // The default focus event is not sent, so the screen reader hears only the formula up
            // to the cursor.
            return;
        }
        super.sendAccessibilityEvent(host, eventType);
    }
}
