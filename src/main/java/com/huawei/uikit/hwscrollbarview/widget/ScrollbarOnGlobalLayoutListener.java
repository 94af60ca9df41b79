/*
 * After each global layout pass, recomputes whether the scrollbar's target content can scroll
 * vertically. contentScrollable becomes true only when the scroll range exceeds the extent, so
 * equal values such as 800 and 800 give false.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.ViewTreeObserver;

class ScrollbarOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final HwScrollbarView scrollbarView;

    ScrollbarOnGlobalLayoutListener(HwScrollbarView view) {
        this.scrollbarView = view;
    }

    @Override
    public void onGlobalLayout() {
        int verticalScrollRange = scrollbarView.getScrollableViewVerticalScrollRange();
        int verticalScrollExtent = scrollbarView.getScrollableViewVerticalScrollExtent();
        scrollbarView.contentScrollable = verticalScrollRange > verticalScrollExtent;
    }
}
