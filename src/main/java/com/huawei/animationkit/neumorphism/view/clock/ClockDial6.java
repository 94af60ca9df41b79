/*
 * Draws a dial with thirty tick marks, one every 12 degrees, plus a label on every fifth tick,
 * onto a caller's canvas. The host sets centre, radius, colours, labels and scale, then calls
 * draw. No sizes are cached: every tick and label size is computed from dp values and scale during
 * draw, so setScale only stores the factor. Major ticks read a four-slot colour array and minor
 * ticks a twelve-slot one, both mirrored about the bottom of the dial.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import animation.kit.neumorphism.base.util.ViewUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ClockDial6
 */
public class ClockDial6 implements ClockDial {
    /**
     * default labels
     */
    private static final List DEFAULT_LABELS = Arrays.asList(30, 5, 10, 15, 20, 25);

    private Context context;

    private float scale;

    /**
     * The six major ticks read slots 0..3 through the mirroring in drawTicks.
     */
    private int[] majorTickColors = new int[4];

    /**
     * The twenty-four minor ticks read slots 0..11, first forward and then back.
     */
    private int[] minorTickColors = new int[12];

    private int centerX;

    private int centerY;

    private int radius;

    private float textSize;

    private Paint tickPaint;

    private Paint textPaint;

    private String labels;

    private int textColor;

    /**
     * ClockDial6
     *
     * @param context content
     */
    public ClockDial6(Context context) {
        this.context = context;
        initPaints();
        initText();
        // initPaints and initText do not read scale, so it only needs to be set before the first
        // draw.
        this.scale = 1f;
    }

    private void drawTicks(Canvas canvas) {
        // Ticks start on the circle itself and extend inward by their height.
        int cy = (int) (centerY - radius);
        int minorCount = 0;
        // Thirty 12-degree turns make one full circle.
        for (int i = 0; i < 30; i++) {
            float height;
            float length;
            int color;
            if (i % 5 == 0) {
                height = ViewUtils.dpToPx(context, 4.0f);
                length = ViewUtils.dpToPx(context, 3.0f);
                int index = i / 5;
                // The major index runs 0..5, and indices 4 and 5 map to 2 and 1. Colours therefore
                // rise to slot 3 at the bottom and fall back symmetrically.
                if (index < 4) {
                    color = majorTickColors[index];
                } else {
                    color = majorTickColors[6 - index];
                }
            } else {
                height = ViewUtils.dpToPx(context, 3.0f);
                length = ViewUtils.dpToPx(context, 2.0f);
                // Minor counts 0..11 read their own slot and 12..23 read 23 - count, so count 12
                // reads 11 and count 23 reads 0.
                if (minorCount < 12) {
                    color = minorTickColors[minorCount];
                } else {
                    color = minorTickColors[23 - minorCount];
                }
                minorCount++;
            }
            height = height * scale;
            length = length * scale;
            tickPaint.setColor(color);
            // One paint serves both tick kinds, so the width and cap are set again for every tick.
            tickPaint.setStrokeWidth(length);
            tickPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(centerX, cy, centerX, cy + (int) height, tickPaint);
            canvas.rotate(12f, centerX, centerY);
        }
    }

    private void drawLabels(Canvas canvas) {
        float sy = centerY - radius;
        List labelList = getLabels();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize * scale);
        int rotation = 0;
        // The canvas turns through the same thirty steps as the ticks but draws only on every
        // fifth. Labels therefore land every 60 degrees, and the canvas ends a full turn from
        // where it began.
        for (int i = 0; i < 30; i++) {
            if (i % 5 == 0) {
                float height = ViewUtils.dpToPx(context, 4.0f) * scale;
                float mdSize = ViewUtils.getFontScale(context);
                // The label inset grows with the font scale: radius 200 and font scale 1 give
                // 70px. The 4dp-times-scale major tick height is added on top.
                int padding = (int) (radius * 0.35 * mdSize);
                String label = (String) labelList.get(i / 5);
                float textWidth = textPaint.measureText(label);
                float x = centerX - textWidth / 2f;
                drawRotatedText(canvas, label, x, padding + sy + height, textPaint, rotation);
                // Label k is drawn with the canvas turned 60*k degrees and the text turned back by
                // the same amount, keeping it upright.
                rotation -= 60;
            }
            canvas.rotate(12f, centerX, centerY);
        }
    }

    /**
     * draw Rotated Text
     *
     * @param canvas   canvas
     * @param text     text
     * @param x        x
     * @param y        y
     * @param paint    paint
     * @param rotation rotation
     */
    private void drawRotatedText(Canvas canvas, String text,
                                 float x, float y, Paint paint, float rotation) {
        Paint.FontMetrics metrics = new Paint.FontMetrics();
        paint.getFontMetrics(metrics);
        float w = paint.measureText(text) / 2;
        float centerX = x + w;
        // The pivot is a quarter of the font height above the baseline, near the text's visual
        // middle.
        float centerY = y - (metrics.bottom - metrics.top) / 4f;
        if (rotation != 0f) {
            canvas.rotate(rotation, centerX, centerY);
        }
        canvas.drawText(text, x, y, paint);
        if (rotation != 0) {
            canvas.rotate(-rotation, centerX, centerY);
        }
    }

    private List getLabels() {
        // Exactly six comma-separated entries are required. Null or any other count uses the
        // defaults, which put 30 at the top position.
        if ((labels != null) && (labels.split(",").length == 6)) {
            return Arrays.asList(labels.split(","));
        }
        // Default numbers follow the device locale's number format.
        NumberFormat formatter = NumberFormat.getInstance();
        List newLables = new ArrayList<String>();
        for (int text : (List<Integer>) DEFAULT_LABELS) {
            newLables.add(formatter.format(text));
        }
        return newLables;
    }

    private void initPaints() {
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.FILL);
    }

    private void initText() {
        float mdFactor = ViewUtils.getFontScale(context);
        TypedValue tv = ViewUtils.resolveAttribute(context, 33620203);
        // The text size is the resolved attribute's dimension in pixels times the font scale. The
        // font family comes from a second attribute, both looked up through
        // ViewUtils.resolveAttribute.
        float size = tv.getDimension(context.getResources().getDisplayMetrics());
        textSize = size * mdFactor;

        TypedValue typedvalueattr = ViewUtils.resolveAttribute(context, 33620207);
        String fontFamily = context.getResources().getString(typedvalueattr.resourceId);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        textPaint.setFontFeatureSettings("ss01");
    }

    @Override
    public void setMinuteGradient(int minStartColor, int minEndColor) {
        ViewUtils.fillTwoColorGradient(minStartColor, minEndColor, minorTickColors);
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
        if (context == null) {
            return;
        }
        canvas.save();
        drawTicks(canvas);
        canvas.restore();
        drawLabels(canvas);
    }

    @Override
    public void setCenterAndRadius(int centerX, int centerY, int radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    @Override
    public void setLabels(String labelsStr) {
        this.labels = labelsStr;
    }

    @Override
    public void setHourColors(int startColor, int centerColor, int endColor) {
        ViewUtils.fillThreeColorGradient(startColor, centerColor, endColor, majorTickColors);
    }

    @Override
    public void setScale(float scale) {
        // There is no cache to rebuild, because all sizes are multiplied by scale inside draw.
        this.scale = scale;
    }

    @Override
    public void setHourGradient(int hourStartColor, int hourEndColor) {
        ViewUtils.fillTwoColorGradient(hourStartColor, hourEndColor, majorTickColors);
    }
}
