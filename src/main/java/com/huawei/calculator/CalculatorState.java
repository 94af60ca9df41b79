package com.huawei.calculator;

/**
 * The states of the calculator screen; the ordinal is what saveState stores.
 */
public enum CalculatorState {
    /**
     * Add new states only at the end: reordering changes what a stored ordinal loads as.
     */
    INPUT, EVALUATE, INIT, ANIMATE, RESULT, ERROR, MEMORY
}
