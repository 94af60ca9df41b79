package com.huawei.uikit.hwscrollbarview.widget;

import android.os.Build;
import android.widget.AbsListView;

/**
 * Binds a scrollbar to a list and installs the listeners that keep its thumb in step. The
 * scroll-change listener is preferred, which leaves the list's OnScrollListener to its screen;
 * only releases without it get the OnScrollListener.
 */
class ScrollChangeHost {
    void bindScrollableView(AbsListView listView, HwScrollbarView scrollbar, boolean initial) {
        scrollbar.setScrollableView(listView);
        // setOnScrollChangeListener exists on View from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            listView.setOnScrollChangeListener(new ScrollbarOnScrollChangeListener(this, scrollbar));
        } else {
            listView.setOnScrollListener(new ScrollbarOnScrollListener(this, scrollbar));
        }
        // This replaces any touch listener the list had. The layout listener below is added to the
        // ones already there.
        listView.setOnTouchListener(new ScrollbarOnTouchListener(scrollbar));
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollbarOnGlobalLayoutListener(scrollbar));
        // The initial bind shows the bar once, so that the user sees that the list scrolls.
        if (initial) {
            // Posts a refresh, so the thumb appears after the list's own callbacks.
            scrollbar.onScrollableViewScrolled();
        }
    }
}
