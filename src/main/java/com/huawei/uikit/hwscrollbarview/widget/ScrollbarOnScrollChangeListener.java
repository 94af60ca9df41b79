/*
 * Calls onScrollableViewScrolled on the scrollbar view for every scroll change of the observed
 * view and ignores the coordinates. The constructor stores only the scrollbar view, not the host.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.View;

class ScrollbarOnScrollChangeListener implements View.OnScrollChangeListener {

    final HwScrollbarView scrollbarView;

    ScrollbarOnScrollChangeListener(ScrollChangeHost scrollChangeHost, HwScrollbarView view) {
        this.scrollbarView = view;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scrollbarView.onScrollableViewScrolled();
    }
}
