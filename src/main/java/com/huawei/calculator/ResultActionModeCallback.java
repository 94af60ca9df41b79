/*
 * Drives the floating copy toolbar for a CalculatorResult. Creating the menu is delegated to the
 * result. A copy tap copies the content, shows a copied message and closes the mode. Closing
 * clears the selection and the result's actionMode reference. The content rectangle is trimmed by
 * the view's padding and narrowed toward the right edge when the text is shorter than the view.
 */
package com.huawei.calculator;

import android.graphics.Rect;
import android.text.Layout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * The action mode call back of {@link CalculatorResult}.
 *
 */
class ResultActionModeCallback extends ActionMode.Callback2 {

    final CalculatorResult result;

    ResultActionModeCallback(CalculatorResult calculatorResult) {
        this.result = calculatorResult;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return result.createCopyActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

        // False tells the framework that nothing in the menu changed, so it is not refreshed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (actionMode == null || menuItem == null) {
            AppLogger.error("CalculatorResult", "onActionItemClicked mode == " + actionMode + " item = " + menuItem);
            return false;
        }
        // Only the copy item is handled; any other item returns false and leaves the mode open.
        if (menuItem.getItemId() == R.id.menu_copy)  {
            result.copyContent();
            result.showMessage(result.getResources().getString(R.string.copied));
            actionMode.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        result.clearSelection();
        // Clearing the shared field lets the rest of CalculatorResult see that no action mode is
        // active.
        result.actionMode = null;
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        if (mode == null || view == null || outRect == null) {
            AppLogger.info("CalculatorResult","onGetContentRect outRect == null");
            return;
        }
        super.onGetContentRect(mode, view, outRect);
        outRect.left += result.getPaddingLeft();
        outRect.top += result.getPaddingTop();
        outRect.right -= result.getPaddingRight();
        outRect.bottom -= result.getPaddingBottom();
        int textWidth = (int) (Layout.getDesiredWidth(result.getText(), result.getPaint()));
        // For short text, the box is set to the text width plus 200 pixels back from the right
        // edge. For example, right 1000 and text 300 give left 500.
        if (textWidth < outRect.width()) {
            outRect.left = outRect.right - textWidth - 200;
        }
    }
}
