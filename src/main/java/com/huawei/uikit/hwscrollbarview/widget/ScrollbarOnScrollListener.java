/*
 * Calls onScrollableViewScrolled on the scrollbar view for every onScroll callback of a list and
 * ignores the item positions. Scroll state changes do nothing. The constructor stores only the
 * scrollbar view.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

class ScrollbarOnScrollListener implements AbsListView.OnScrollListener {

    final HwScrollbarView scrollbarView;

    ScrollbarOnScrollListener(ScrollChangeHost scrollListenerHost, HwScrollbarView view) {
        this.scrollbarView = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Don't care
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        scrollbarView.onScrollableViewScrolled();
    }
}
