/*
 * Sends scrollbar fast-scroll requests to ScrollbarUtils.scrollByFraction for one list. The offset
 * is passed as the starting position and the extent as the pixel delta.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

final class ListViewScrollFractionListener implements ScrollFractionListener {

    final AbsListView listView;

    ListViewScrollFractionListener(AbsListView view) {
        this.listView = view;
    }

    @Override
    public void onScrollFraction(int offset, int extent, float fraction) {
        ScrollbarUtils.scrollByFraction(listView, offset, extent, fraction);
    }
}
