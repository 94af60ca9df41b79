/*
 * Adapts an AbsListView to OverScrollProxy by reading the list's own scrollY. Over-scroll is
 * reported whenever that value is nonzero, in either direction.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

final class ListViewOverScrollProxy implements OverScrollProxy {

    final AbsListView listView;

    ListViewOverScrollProxy(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public int getOverScrollY() {
        return listView.getScrollY();
    }

    @Override
    public boolean canOverScroll() {
        return listView.getScrollY() != 0;
    }
}
