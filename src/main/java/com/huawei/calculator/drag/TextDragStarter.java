/*
 * Starts a global system drag-and-drop whose clip holds plain text taken from a TextView. The
 * shadow is a separate thumbnail TextView inflated from a layout, filled with the text cut to at
 * most 20 characters. It is styled from the source view and measured and laid out off-screen. If
 * the thumbnail cannot be inflated as a TextView, the source view itself becomes the shadow. If it
 * lays out to zero width or height, a 1×1 shadow is used. The work runs as a Runnable.
 */
package com.huawei.calculator.drag;

import android.content.ClipData;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.calculator.R;

/**
 * Text drag starter using system drag-drop
 */
public class TextDragStarter implements Runnable {
    /**
     * Longer text is cut to this many characters for the thumbnail only.
     */
    private static final int MAX_TEXT_LENGTH = 20;

    private TextView sourceView;
    private String text = "";
    private ClipData clipData;

    public TextDragStarter(TextView textView, String text) {
        this.sourceView = textView;
        if (text != null) {
            this.text = text;
            if (text.length() > MAX_TEXT_LENGTH) {
                this.text = text.substring(0, MAX_TEXT_LENGTH);
            }
        }
        this.clipData = ClipData.newPlainText("text", text);
    }

    /**
     * The thumbnail is never attached to a window, so it must be measured and laid out here.
     * Otherwise its width and height stay 0 and it cannot be drawn as a shadow.
     */
    private View.DragShadowBuilder createDragShadow() {
        View thumbView = View.inflate(sourceView.getContext(), R.layout.text_drag_thumbnail, null);
        if (!(thumbView instanceof TextView)) {
            return new View.DragShadowBuilder(sourceView);
        }
        TextView textView = (TextView) thumbView;
        textView.setText(text);
        textView.setTextColor(sourceView.getTextColors());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textView.getResources().getDimensionPixelSize(R.dimen.text_size_result_fold));
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);

        // An UNSPECIFIED spec of 0 lets the text take its natural width and height instead of
        // fitting a parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        textView.invalidate();
        // After layout, width and height equal the measured size. A zero size, for example from
        // empty text, falls back to the 1×1 shadow.
        if (textView.getWidth() <= 0 || textView.getHeight() <= 0) {
            return new MinimalDragShadowBuilder(this);
        }
        return new View.DragShadowBuilder(textView);
    }

    @Override
    public void run() {
        // Either field can be null only if the constructor received a null view, so the drag is
        // skipped in that case.
        if (clipData == null || sourceView == null) {
            return;
        }
        View.DragShadowBuilder shadowBuilder = createDragShadow();

        // The global flags let the drag leave this app, and allow receivers to get read and write
        // URI permission.
        int flags = View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ
                | View.DRAG_FLAG_GLOBAL_URI_WRITE;
        sourceView.startDragAndDrop(clipData, shadowBuilder, null, flags);
    }
}
