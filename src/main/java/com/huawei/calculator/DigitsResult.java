/*
 * Holds digits formatted at a given accuracy, which AccuracyTask produces.
 */
package com.huawei.calculator;

class DigitsResult {
    public final String digits;
    public final int accuracy;

    DigitsResult(String digits, int accuracy) {
        this.digits = digits;
        this.accuracy = accuracy;
    }
}
