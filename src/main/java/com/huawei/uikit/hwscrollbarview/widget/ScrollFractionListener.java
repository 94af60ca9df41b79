/*
 * Callback that receives a scroll request as an offset, extent and fraction.
 */
package com.huawei.uikit.hwscrollbarview.widget;

public interface ScrollFractionListener {
    void onScrollFraction(int offset, int extent, float fraction);
}
