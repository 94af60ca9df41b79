/*
 * Runnable that calls refreshScrollbar on its scrollbar view, so the refresh can be posted to run
 * later.
 */
package com.huawei.uikit.hwscrollbarview.widget;

class ScrollbarRefreshRunnable implements Runnable {

    final HwScrollbarView scrollbarView;

    ScrollbarRefreshRunnable(HwScrollbarView view) {
        this.scrollbarView = view;
    }

    @Override
    public void run() {
        scrollbarView.refreshScrollbar();
    }
}
