/*
 * Pairs a CR value with a RationalNumber, both fixed at construction.
 */
package com.huawei.calculator;

import com.hp.creals.CR;

public class NumberValue {
    public final CR value;
    public final RationalNumber rational;

    NumberValue(CR value, RationalNumber rational) {
        this.value = value;
        this.rational = rational;
    }
}
