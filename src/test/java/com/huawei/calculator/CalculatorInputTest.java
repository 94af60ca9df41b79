/*
 * Robolectric tests that feed the Calculator activity input other than key clicks and then check
 * the formula, the result, the clipboard, a toast or a view's scale. Each test gets a fresh
 * activity from start(). The helpers click, paste or touch, and then move the paused main looper
 * on with settle so that posted work and animations finish before a test asserts. Background tasks
 * run inline, so their results are already posted when settle runs.
 */
package com.huawei.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * What reaches the calculator besides its keys' clicks: a paste, the result's long press, a
 * hardware keyboard and touches on the keypad's card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorInputTest {
    private Calculator calculator;

    @Before
    public void start() {
        // Each background task runs to its end on the calling thread as soon as it is submitted,
        // so its result is posted to the main looper that settle advances.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
    }

    private static void settle(long millis) {
        // Moves the paused main looper's clock on by millis and runs everything posted up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A second of looper time after each click lets that key's posted work end before the next
     * key.
     */
    private void press(int... ids) {
        for (int id : ids) {
            calculator.findViewById(id).performClick();
            settle(1000);
        }
    }

    private String formula() {
        return calculator.formulaText.getText().toString();
    }

    private ClipboardManager clipboard() {
        return calculator.getSystemService(ClipboardManager.class);
    }

    /**
     * Puts the text on the clipboard and invokes the formula field's paste item, as its context
     * menu would.
     */
    private void paste(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("pasted", text));
        calculator.formulaText.onTextContextMenuItem(android.R.id.paste);
        settle(1000);
    }

    /**
     * Builds one event at the view's centre in window coordinates and sends it through the
     * activity, so normal dispatch reaches the view; sharing downTime ties a down and its up into
     * one gesture.
     */
    private void touch(View view, int action, long downTime) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        calculator.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }

    /**
     * Holds the finger 100 ms past the long-press timeout so the long press fires before the up
     * arrives.
     */
    private void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down);
        settle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(view, MotionEvent.ACTION_UP, down);
        settle(1000);
    }

    @Test
    public void pasteInsertsANumberAtTheCursorAndNothingElse() {
        press(R.id.digit_2, R.id.op_add, R.id.digit_5);
        // Selection 1 puts the cursor after the "2" of "2+5", so the pasted "0" makes 20+5, which
        // is 25.
        calculator.formulaText.setSelection(1);
        paste("0");
        assertEquals("20+5", formula());
        assertEquals("25", calculator.resultText.getText().toString());
        // Pasting an expression leaves the formula as it was.
        paste("12+3");
        assertEquals("20+5", formula());
    }

    @Test
    public void aLongPressOnTheResultDragsItAndCopiesItThroughTheFloatingMode() {
        press(R.id.digit_1, R.id.op_div, R.id.digit_7);
        longPress(calculator.resultText);
        ActionMode mode = calculator.resultText.actionMode;
        assertNotNull(mode);
        // The drag reaches the framework, which has no surface to drag on here.
        assertTrue(ShadowLog.getLogsForTag("View").stream().anyMatch(log -> log.msg.startsWith("startDragAndDrop")));
        mode.getMenu().performIdentifierAction(R.id.menu_copy, 0);
        // The copied text of 1÷7 has fifteen digits after the point.
        assertEquals("0.142857142857142", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // Picking copy also shows the toast and closes the mode, which clears actionMode.
        assertNull(calculator.resultText.actionMode);
        // Once the result has moved into the formula, the emptied result has nothing to copy.
        press(R.id.eq);
        longPress(calculator.resultText);
        assertNull(calculator.resultText.actionMode);
    }

    @Test
    public void aHardwareKeyboardTypesNamesAndOperatorsDeletesAndEvaluates() {
        // Each character becomes the key events a virtual keyboard would send for it; the typed
        // "*" shows in the formula as "×", and 12+3×4 is 24.
        KeyEvent[] typed = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("12+3*4".toCharArray());
        for (KeyEvent event : typed) {
            calculator.dispatchKeyEvent(event);
        }
        settle(1000);
        assertEquals("12+3×4", formula());
        assertEquals("24", calculator.resultText.getText().toString());
        // Del removes the trailing 4, which leaves 12+3 before "sin(30)" and Enter are typed.
        calculator.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        calculator.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("sin(30)\n".toCharArray())) {
            calculator.dispatchKeyEvent(event);
            // Ten milliseconds of looper time after each event keeps the events of each character
            // in order.
            settle(10);
        }
        settle(1000);
        // 12+3sin(30) gives 12+3×0.5 = 13.5, so the 3 multiplies the sine and Enter replaces the
        // formula with the result.
        assertEquals("13.5", formula());
    }

    @Test
    public void touchingAKeyScalesItsCardWhileTheFingerIsDown() {
        View card = calculator.findViewById(R.id.advancedCardView);
        View key = calculator.findViewById(R.id.digit_5);
        long down = SystemClock.uptimeMillis();
        touch(key, MotionEvent.ACTION_DOWN, down);
        settle(1000);
        // While the finger is down on a digit key, the card that holds the keypad is scaled to
        // 0.95. After the up it returns to 1, and the same up also counts as the click that enters
        // the 5.
        assertEquals(0.95f, card.getScaleX(), 1e-3f);
        touch(key, MotionEvent.ACTION_UP, down);
        settle(1000);
        assertEquals(1f, card.getScaleX(), 1e-3f);
        assertEquals("5", formula());
    }
}
