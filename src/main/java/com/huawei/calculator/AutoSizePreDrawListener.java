/*
 * Shrinks the text of a CalculatorResult just before it draws until the text fits the view's
 * padded width and height. It starts from the current text size and works in whole-pixel steps,
 * never going below 10 pixels. The final size is fixed in pixels with the platform's auto-sizing
 * turned off. The listener then unregisters itself.
 */
package com.huawei.calculator;

import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * The OnPreDrawListener of {@link CalculatorResult}.
 *
 */
class AutoSizePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private static final float MINIMUM_TEXT_SIZE = 10.0F;
    private static final String TAG = "CalculatorResult";

    final CalculatorResult result;

    AutoSizePreDrawListener(CalculatorResult calculatorResult) {
        this.result = calculatorResult;
    }

    @Override
    public boolean onPreDraw() {
        float textsize = result.getTextSize();
        String text = result.getText().toString();
        TextPaint paint = result.getPaint();
        // The shared paint is set to the view's own size so the first measurement matches what
        // would be drawn now.
        paint.setTextSize(textsize);
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Line height is the ceiling of descent minus ascent, so for ascent -28.2 and descent 7.1
        // it is 36.
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        int width = result.getWidth();
        int height = result.getHeight();
        AppLogger.info(TAG, "textWidth = " + textWidth + ",width = " + width + "textHeight = " + textHeight + ",height = " + height);

        // Before layout the size is zero, so nothing is changed; the listener is still removed
        // further down.
        if (width > 0 && height > 0 ) {
            int availableWidth = width - result.getPaddingLeft() - result.getPaddingRight();
            int availableHeight = height - result.getPaddingTop() - result.getPaddingBottom();
            // Loops while above the floor and either the width overflows or the height exceeds the
            // padded height less an 8-pixel margin. For example, with width 500 at size 60 and 450
            // available, it steps down 59, 58 and so on until it fits.
            while ((textsize > MINIMUM_TEXT_SIZE && (int) textWidth > availableWidth)
                    || (textsize > MINIMUM_TEXT_SIZE && (int) textHeight > (availableHeight - 8))) {
                textsize -= 1.0F;
                // Reaching the floor stops at exactly 10 without measuring again, so text at the
                // minimum size may still overflow.
                if (textsize <= MINIMUM_TEXT_SIZE) {
                    textsize = MINIMUM_TEXT_SIZE;
                    break;
                }
                paint.setTextSize(textsize);
                textWidth = paint.measureText(text);
                fontMetrics = paint.getFontMetrics();
                textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            }

            AppLogger.info(TAG, "textWidth = " + textWidth + ",availableWidth = " + availableWidth + "textHeight = " + textHeight + ",availableHeight = " + availableHeight);
            result.setText(text);
            // Platform auto-sizing is switched off first, so it cannot override the pixel size set
            // on the next line.
            result.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            result.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            // Pins the view to the height it had before shrinking, so a smaller font does not
            // collapse the view.
            result.setHeight(height);
        }
        // Unregisters the listener stored in result.preDrawListener whether or not the view had a
        // size. Returning true lets the current frame draw.
        result.getViewTreeObserver().removeOnPreDrawListener(result.preDrawListener);
        return true;
    }
}
