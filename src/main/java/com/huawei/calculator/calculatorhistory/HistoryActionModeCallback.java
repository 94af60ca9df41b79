/*
 * Action-mode callback that offers a copy menu for the view held by HistoryActionController.
 * Creation inflates the menu, announces for accessibility that copying is available and notifies
 * the host. Choosing the copy item copies to the clipboard, announces it and finishes the mode.
 * Destruction notifies the host and then clears its actionMode reference.
 */
package com.huawei.calculator.calculatorhistory;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.huawei.calculator.R;

class HistoryActionModeCallback extends ActionMode.Callback2 {
  final HistoryActionController host;

  HistoryActionModeCallback(HistoryActionController historyActionController) {
    this.host = historyActionController;
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    if (mode == null || menu == null || this.host.context == null) {
      return false;
    }
    mode.getMenuInflater().inflate(R.menu.copy, menu);
    this.host.announce(this.host.targetView, this.host.context.getResources().getString(R.string.copy_option_available));
    this.host.onActionModeCreated();
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Returning false means the menu is left unchanged on refresh.
    return false;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // Only the copy item is handled; any other item returns false and leaves the mode open.
    if (mode == null || item == null || this.host.context == null || item.getItemId() != R.id.menu_copy) {
      return false;
    }
    this.host.copyToClipboard();
    this.host.announce(this.host.targetView, this.host.context.getResources().getString(R.string.copied));
    mode.finish();
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    this.host.onActionModeDestroyed();
    this.host.actionMode = null;
  }

  @Override
  public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
    if (mode == null || view == null || outRect == null) {
      return;
    }
    // The default fills outRect with the view's own bounds; the host then adjusts it.
    super.onGetContentRect(mode, view, outRect);
    this.host.adjustContentRect(view, outRect);
  }
}
