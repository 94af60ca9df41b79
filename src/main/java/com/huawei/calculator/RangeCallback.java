/*
 * Single-method callback receiving four range positions.
 */
package com.huawei.calculator;

public interface RangeCallback
{
    void onRange(int currentStart, int start, int nextStart, int nextEnd);
}
