package com.huawei.calculator;

import com.hp.creals.CR;

/**
 * A slot of -1 marks a result with no slot, so isError() is false; an error's slot is its message.
 */
class CalcResult {
    int bestPrecision = Integer.MAX_VALUE;
    public final int slot;
    public final CR value;
    public final RationalNumber rational;
    public final String label;
    public final int digits;
    public final int accuracy;

    CalcResult(CR value, RationalNumber rational, String label, int digits, int accuracy) {
        this.slot = -1;
        this.value = value;
        this.rational = rational;
        this.label = label;
        this.digits = digits;
        this.accuracy = accuracy;
    }

    boolean isError() {
        return this.slot != -1;
    }

    /**
     * Placeholder for a slot: zero value, label "BAD", no digits.
     */
    CalcResult(int slot) {
        this.slot = slot;
        this.value = CR.valueOf(0);
        this.rational = RationalNumber.ZERO;
        this.label = "BAD";
        this.digits = 0;
        this.accuracy = 0;
    }
}
