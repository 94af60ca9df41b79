/*
 * Result of evaluating from a token position: the index reached, which is not final, the value as
 * CR and as RationalNumber, and an active flag that defaults to true.
 */
package com.huawei.calculator;

import com.hp.creals.CR;

class ParseResult {
    public int index;
    public final CR value;
    public final RationalNumber rational;
    boolean active = true;

    ParseResult(int index, CR value, RationalNumber rational, boolean active) {
        this.index = index;
        this.value = value;
        this.rational = rational;
        this.active = active;
    }

    ParseResult(int index, CR value, RationalNumber rational) {
        this.index = index;
        this.value = value;
        this.rational = rational;
    }
}
