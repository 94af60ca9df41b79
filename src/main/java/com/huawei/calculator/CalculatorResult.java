package com.huawei.calculator;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The result: the digits of the evaluator's value that fit the width, ending currentPosition /
 * (width of a digit) places after the point. A horizontal scroll or fling shows more digits, which
 * the evaluator computes on request; a long press copies the result.
 */
public class CalculatorResult extends TextView {
    /**
     * How far right a result with endless digits may scroll, in pixels.
     */
    private static final int MAX_RIGHT_SCROLL = 100000000;

    /**
     * The most characters shown, whatever the width.
     */
    private static final int MAX_CHARS = 40;

    final OverScroller scroller;

    final AutoSizePreDrawListener preDrawListener = new AutoSizePreDrawListener(this);

    final ResultActionModeCallback copyActionModeCallback = new ResultActionModeCallback(this);

    ActionMode actionMode;

    int currentPosition;

    int minScrollPosition;

    int maxScrollPosition;

    boolean scrollable;

    boolean copyable;

    private final GestureDetector gestureDetector;

    private final float initialTextSize;

    private CalculatorEvaluator evaluator;

    /**
     * True while a value is shown (not an error or nothing).
     */
    private boolean valid;

    private int maxPrecision;

    private float digitWidth = 1.0F;

    private int shownMaxChars;

    public CalculatorResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new ResultGestureListener(this));
        initialTextSize = getTextSize();
    }

    void setEvaluator(CalculatorEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    int getMaxChars() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0 or less, so the cap is used.
        if (width <= 0) {
            return MAX_CHARS;
        }
        // One digit's width is left spare, and the result stays between 2 and 40. For example, 300
        // px at 20 px a digit gives 14.
        return Math.max(2, Math.min(MAX_CHARS, (int) (width / digitWidth()) - 1));
    }

    /**
     * The width of a digit at the layout's text size, which the auto-sizing does not change.
     */
    private float digitWidth() {
        TextPaint paint = new TextPaint(getPaint());
        // Measured at the layout size, so pixel positions stay tied to digits after auto-sizing
        // shrinks the text.
        paint.setTextSize(initialTextSize);
        return Math.max(1.0F, paint.measureText("0"));
    }

    /**
     * A new value: initPrecOffset is the precision shown first, lsdOffset the one that shows its
     * last nonzero digit (Integer.MAX_VALUE: none).
     */
    void onEvaluate(int initPrecOffset, int msdIndex, int lsdOffset, String wholePart) {
        // This stops a fling on the old value, so computeScroll cannot overwrite the new position.
        scroller.forceFinished(true);
        stopActionModeOrContextMenu();
        digitWidth = digitWidth();
        maxPrecision = Math.max(lsdOffset, initPrecOffset);
        // Positions are in pixels: precision times digit width. For example, 3 places at 20 px
        // gives 60.
        currentPosition = Math.round(initPrecOffset * digitWidth);
        minScrollPosition = currentPosition;
        // A value with endless digits cannot be multiplied out, so the fixed limit is used
        // instead.
        maxScrollPosition = maxPrecision == Integer.MAX_VALUE ? MAX_RIGHT_SCROLL : Math.round(maxPrecision * digitWidth);
        scrollable = maxScrollPosition > minScrollPosition;
        copyable = true;
        valid = true;
        redisplay();
    }

    /**
     * The digits of the evaluator's value ending precision places after the point, in maxChars
     * characters.
     */
    private String digits(int precision, int maxChars) {
        // One-element arrays carry the extra results of formatForDisplay back with the text.
        int[] precisionOut = {precision};
        boolean[] leftEllipsis = new boolean[1];
        boolean[] negative = new boolean[1];
        String text = evaluator.formatForDisplay(precisionOut, maxPrecision, maxChars, leftEllipsis, negative);
        if (leftEllipsis[0]) {
            text = (negative[0] ? "-\u2026" : "\u2026") + text.substring(1);
        }
        return text;
    }

    /**
     * Shows the value at the current scroll position. When the point is out of view, the digits
     * show as d.ddd with their power of ten, in the room left by ending the view that much earlier.
     */
    void redisplay() {
        if (!valid) {
            return;
        }
        // Turns pixels back into places: 60 px at 20 px a digit gives 3.
        int precision = Math.round(currentPosition / digitWidth);
        shownMaxChars = getMaxChars();
        String text = digits(precision, shownMaxChars);
        // Precision 4 gives -4, -1 and 0 both give 0, and -3 gives 2.
        int exponent = precision < 0 ? -precision - 1 : -precision;
        if (exponent != 0 && text.indexOf('.') < 0 && !text.trim().isEmpty()) {
            // Room for "E", the longer of the two exponent forms, and the point. For example,
            // exponent -4 with 14 chars: "E-4" and "E10" are 3 long, so room is 4.
            int room = Math.max(("E" + exponent).length(), ("E" + (exponent + shownMaxChars)).length()) + 1;
            text = digits(precision - room, shownMaxChars - room);
            int sign = text.startsWith("-") ? 1 : 0;
            exponent += room;
            if (text.indexOf('\u2026') < 0) {
                // The point goes after the first digit, so the exponent grows by the digits moved
                // behind it: "12345" becomes "1.2345", exponent +4.
                exponent += text.length() - sign - 1;
                text = text.substring(0, sign + 1) + "." + text.substring(sign + 1);
            }
            text += "E" + exponent;
        }
        setText(text);
        autoSize();
    }

    /**
     * Fits the text to the view before it is next drawn.
     */
    private void autoSize() {
        // Removing first keeps the listener registered at most once.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    void clear() {
        valid = false;
        scrollable = false;
        copyable = false;
        stopActionModeOrContextMenu();
        // Undoes any shrinking from auto-sizing, so the next text starts at the layout size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, initialTextSize);
        setText("");
    }

    void showError(int errorResourceId) {
        clear();
        setText(errorResourceId);
        autoSize();
    }

    /**
     * True when the width changed since the value was laid out.
     */
    boolean needsRelayout() {
        // A width change shows up as a different character count.
        return valid && shownMaxChars != getMaxChars();
    }

    void relayout() {
        redisplay();
    }

    boolean handleScroll(MotionEvent down, MotionEvent move, int distance) {
        if (!scrollable) {
            return true;
        }
        scroller.forceFinished(true);
        stopActionModeOrContextMenu();
        cancelLongPress();
        // Keeps the position within the digits the value has.
        currentPosition = Math.max(minScrollPosition, Math.min(maxScrollPosition, currentPosition + distance));
        redisplay();
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            currentPosition = scroller.getCurrX();
            redisplay();
            // Keeps computeScroll running on each frame until the fling ends.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees the event first; the default handling runs only if it does not
        // consume it.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    boolean stopActionModeOrContextMenu() {
        if (actionMode == null) {
            return false;
        }
        actionMode.finish();
        return true;
    }

    /**
     * A screen reader reaches a context menu more easily than a floating toolbar.
     */
    boolean shouldShowContextMenu() {
        return copyable && Util.isScreenReaderOn(getContext());
    }

    void showContextMenuForResult() {
        showContextMenu();
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        if (createCopyActionMode(null, menu)) {
            menu.findItem(R.id.menu_copy).setOnMenuItemClickListener(item -> {
                copyContent();
                clearSelection();
                return true;
            });
        }
    }

    /**
     * Fills the copy menu and highlights the result that it copies; none while the view is empty,
     * as it is once the result has moved into the formula.
     */
    boolean createCopyActionMode(ActionMode mode, Menu menu) {
        // An empty result has nothing to copy.
        if (!copyable || menu == null || length() == 0) {
            return false;
        }
        new MenuInflater(getContext()).inflate(R.menu.copy, menu);
        SpannableString highlighted = new SpannableString(getText());
        // clearSelection removes this highlight by setting the plain string again.
        highlighted.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, highlighted.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(highlighted);
        return true;
    }

    void clearSelection() {
        setText(getText().toString());
    }

    /**
     * Puts the result on the clipboard, with the evaluator's tag for it.
     */
    void copyContent() {
        ClipboardManager clipboard = getContext().getSystemService(ClipboardManager.class);
        // The clip carries both the text and the evaluator's share URI.
        ClipData.Item item = new ClipData.Item(getText().toString(), null, evaluator.getShareUri());
        clipboard.setPrimaryClip(new ClipData("calculator result",
                new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}, item));
    }

    void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
