/*
 * When the history list comes to rest, announces for accessibility that it is at the top or at the
 * bottom, and only logs when it is in between.
 */
package com.huawei.calculator.calculatorhistory;

import android.widget.AbsListView;
import android.widget.ListView;

import com.huawei.calculator.AppLogger;
import com.huawei.calculator.R;

class HistoryScrollListener implements AbsListView.OnScrollListener {
  final CalculatorHistoryActivity activity;
  final ListView listView;

  HistoryScrollListener(CalculatorHistoryActivity calculatorHistory, ListView listView) {
    this.activity = calculatorHistory;
    this.listView = listView;
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // An empty list has nothing to announce, and this also avoids comparing against a last index
    // of -1.
    if (this.listView.getAdapter().getCount() == 0) {
      return;
    } else if (scrollState != SCROLL_STATE_IDLE) {
      return;
    }
    // The top check comes first, so a list short enough to fit on screen is announced as top, not
    // bottom.
    if (this.listView.getFirstVisiblePosition() == 0 && this.listView.getChildAt(0) != null && this.listView.getChildAt(0).getTop() >= 0) {
      this.listView.announceForAccessibility(this.activity.getString(R.string.scrolled_to_top));
    } else if (this.listView.getLastVisiblePosition() != this.listView.getAdapter().getCount() - 1) {
      AppLogger.warn("CalculatorHistoryActivity", "Do nothing");
    } else {
      this.listView.announceForAccessibility(this.activity.getString(R.string.scrolled_to_bottom));
    }
  }
}
