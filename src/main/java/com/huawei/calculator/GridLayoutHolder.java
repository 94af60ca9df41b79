/*
 * Wraps a GridLayout in a holder whose constructor keeps no reference to it.
 */
package com.huawei.calculator;

import android.widget.GridLayout;

public class GridLayoutHolder{
    public GridLayoutHolder(GridLayout gridLayout) {
    }
}
