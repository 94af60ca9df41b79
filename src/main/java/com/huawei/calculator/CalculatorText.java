package com.huawei.calculator;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.widget.EditText;

/**
 * The formula: an EditText whose text the calculator sets from the expression. Its text shrinks
 * to fit the width, down to half its size, reporting each change to the calculator, and a paste
 * is handed to the calculator first.
 */
public class CalculatorText extends EditText {
    /**
     * Floor for shrinking: a 40px layout size stops shrinking at about 20px.
     */
    private static final float MIN_SIZE_RATIO = 0.5F;

    private final float maximumTextSize;

    private CalculatorEvaluator evaluator;

    private Calculator calculator;

    private CalculatorStateQuery textSizeListener;

    private PasteListener pasteListener;

    private ActionMode actionMode;

    private boolean needsRefresh;

    /**
     * Characters after the cursor in the text that the last changeTextTo replaced, and in the
     * text that deleteRange was called on: where restoreCursor puts the cursor back.
     */
    private int replacedCursorFromEnd;

    private int deletedCursorFromEnd;

    public CalculatorText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once from the layout attributes; later setTextSize calls shrink the text but never
        // raise this upper bound.
        maximumTextSize = getTextSize();
    }

    void setEvaluator(CalculatorEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    void setCalculator(Calculator calculator) {
        this.calculator = calculator;
    }

    void setOnTextSizeChangeListener(CalculatorStateQuery listener) {
        textSizeListener = listener;
    }

    void setOnPasteListener(PasteListener listener) {
        pasteListener = listener;
    }

    /**
     * The largest size, down to half the layout's size, at which text fits the width.
     */
    float getVariableTextSize(CharSequence text) {
        int width = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
        // No width before the first layout, so the full size is kept; changeTextTo flags this
        // through needsRefresh.
        if (width <= 0) {
            return maximumTextSize;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maximumTextSize;
        paint.setTextSize(size);
        // Steps down one pixel at a time; text still too wide at the floor keeps the floor size.
        while (size > maximumTextSize * MIN_SIZE_RATIO && Layout.getDesiredWidth(text, paint) > width) {
            size -= 1.0F;
            paint.setTextSize(size);
        }
        return size;
    }

    /**
     * Sets the text, keeping the number of characters after the cursor.
     */
    void changeTextTo(CharSequence text) {
        // Measured before setText moves the selection. With 2 characters after the cursor, a new
        // 6-character text gets the cursor at 4.
        replacedCursorFromEnd = length() - getSelectionEnd();
        // Clamped for a new text shorter than the old tail.
        int cursor = Math.max(0, text.length() - replacedCursorFromEnd);
        setText(text);
        setSelection(Math.min(cursor, length()));
        // Width 0 means onTextChanged fitted to nothing, so refresh must refit once the view is
        // laid out.
        needsRefresh = getWidth() == 0;
    }

    /**
     * Before the text is replaced by a result: the cursor goes to the end.
     */
    void prepareForUpdate() {
        stopActionMode();
        setSelection(length());
    }

    void deleteRange(int start, int end) {
        // Copied before the deletion, so later changeTextTo calls, which overwrite
        // replacedCursorFromEnd, leave the value restoreCursor needs.
        deletedCursorFromEnd = replacedCursorFromEnd;
        getText().delete(start, end);
    }

    /**
     * After a deleted tail of tailLength characters is typed back, puts the cursor where the
     * deleted character was.
     */
    void restoreCursor(int selection, int tailLength) {
        // Never moves back past the typed tail: selection 10, 3 deleted from the end, tail 5 gives
        // 7; tail 2 gives 8.
        int cursor = selection - Math.min(deletedCursorFromEnd, tailLength);
        setSelection(Math.max(0, Math.min(cursor, length())));
    }

    /**
     * True when the text is wider than the view, so that its start is shown instead of the cursor.
     */
    boolean shouldHideCursor() {
        return length() > 0
                && Layout.getDesiredWidth(getText(), getPaint()) > getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
    }

    boolean stopActionMode() {
        if (actionMode == null) {
            return false;
        }
        actionMode.finish();
        actionMode = null;
        return true;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Kept so that stopActionMode, and prepareForUpdate through it, can close the selection
        // menu before the text is replaced.
        actionMode = super.startActionMode(callback, type);
        return actionMode;
    }

    /**
     * True when the text was set before the view had a width to fit it to.
     */
    boolean needsRefresh() {
        return needsRefresh;
    }

    void refresh() {
        needsRefresh = false;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getVariableTextSize(getText()));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The final field is still 0 when the super constructor sets the initial text, so fitting
        // is skipped then.
        if (maximumTextSize == 0) {
            return;
        }
        float oldSize = getTextSize();
        float newSize = getVariableTextSize(text);
        // The listener hears only of real changes, with the size before this one.
        if (newSize != oldSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            if (textSizeListener != null) {
                textSizeListener.onTextSizeChanged(this, oldSize);
            }
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && pasteListener != null) {
            ClipboardManager clipboard = getContext().getSystemService(ClipboardManager.class);
            // Only a handled paste skips the default; otherwise the platform's own paste runs.
            if (pasteListener.onPaste(clipboard.getPrimaryClip())) {
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
