/*
 * Routes touches on the scrollable view. When the scrollbar view asks to intercept, the event is
 * consumed here. Otherwise the scrollbar view sees it first and, because false is returned, the
 * scrollable view still receives it.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;

class ScrollbarOnTouchListener implements View.OnTouchListener {

    final HwScrollbarView scrollbarView;

    ScrollbarOnTouchListener(HwScrollbarView view) {
        this.scrollbarView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (scrollbarView.shouldInterceptTouch()) {
            return true;
        }
        scrollbarView.handleScrollableViewTouch(event);

        return false;
    }
}
