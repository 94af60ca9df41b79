/*
 * Turns touch gestures on a CalculatorResult into its scrolling and copy behaviour, working
 * directly on the result's scroller and position fields. A fling first settles any running fling
 * and drops menus and long presses, then starts a new fling within the min/max scroll range if the
 * result is scrollable. A long press shows the context menu or starts a floating copy action mode.
 * Scrolls are forwarded to handleScroll.
 */
package com.huawei.calculator;

import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.huawei.calculator.drag.TextDragStarter;

/**
 * The gesture listener of {@link CalculatorResult}.
 *
 */
class ResultGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CalculatorResult result;

    ResultGestureListener(CalculatorResult calculatorResult) {
        this.result = calculatorResult;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true reports the down event as handled.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent down, MotionEvent move, float velocityX, float velocityY) {
        // If a fling is still running, the position jumps to where it would have ended before it
        // is stopped, so the new fling starts from there.
        if (!result.scroller.isFinished()) {
            result.currentPosition = result.scroller.getFinalX();
        }
        result.scroller.forceFinished(true);
        result.stopActionModeOrContextMenu();
        result.cancelLongPress();
        if (!result.scrollable) {
            return true;
        }
        // Velocity is negated because a leftward swipe, with negative velocityX, should move the
        // scroll position forward. The fling is clamped to the range minScrollPosition to
        // maxScrollPosition.
        result.scroller.fling(result.currentPosition, 0, -((int) velocityX), 0, result.minScrollPosition,
                result.maxScrollPosition, 0, 0);
        result.postInvalidateOnAnimation();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        if (result.shouldShowContextMenu()) {
            result.stopActionModeOrContextMenu();
            result.showContextMenuForResult();
        } else if (result.copyable) {
            // The mode is kept on the result so the callback can clear it when it is destroyed.
            result.actionMode = result.startActionMode(result.copyActionModeCallback, ActionMode.TYPE_FLOATING);
            if (result.actionMode != null) {
                // The text drag is posted only when the floating mode actually started.
                result.post(new TextDragStarter(result, result.getText().toString()));
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX,
            float distanceY) {
        // The float distance is truncated to whole pixels, so 3.7 becomes 3.
        return result.handleScroll(down, move, (int) distanceX);
    }
}
