/*
 * Draws a twelve-position clock face onto a caller's canvas: sixty tick marks around the rim and
 * twelve upright labels. The host sets centre, radius, colours, labels and scale through the
 * setters, then calls draw; draw reads these fields, so a setter takes effect on the next draw.
 * Tick lengths, widths and the hour-tick gap are cached by initSizes, which runs at construction
 * and again on every setScale. Tick colours come from a seven-slot hour array and a
 * twenty-four-slot minute array, each read in mirrored order so the two halves of the dial match.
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
 * ClockDial12
 */
public class ClockDial12 implements ClockDial {
    /**
     * default labels
     */
    private static final List DEFAULT_LABELS =
            Arrays.asList(12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);

    private final Context context;
    private float scale;

    /**
     * Hour ticks read indices 0..6 and minute ticks read 0..23 through the mirroring in drawTicks,
     * so these sizes must stay in step with that arithmetic.
     */
    private final int[] hourColors = new int[7];
    private final int[] minuteColors = new int[24];

    private int centerX;
    private int centerY;
    private int radius;

    private Paint hourPaint;

    private Paint minutePaint;

    private Paint textPaint;

    private float textSize;
    private String labels;
    private int textColor;

    private float hourTickLength = 0f;

    private float minuteTickLength = 0f;

    /**
     * Inward offset of each hour tick relative to the minute ticks; set by initSizes.
     */
    private float tickGap = 0f;

    /**
     * ClockDial12
     *
     * @param context context
     */
    public ClockDial12(Context context) {
        this.context = context;
        // Must be set before initSizes, since every cached length is multiplied by scale and the
        // default of 0 would make them all zero.
        this.scale = 1f;
        initPaints();
        initSizes();
    }

    private void drawTicks(Canvas canvas) {
        int ticksTopY = (int) (centerY - radius * 0.9f);
        int minuteTickCount = 0;
        // Sixty 6-degree steps make one full turn. Each tick is drawn straight up at the top and
        // the canvas is then rotated, so draw saves and restores around this loop.
        for (int i = 0; i < 60f; i++) {
            if (i % 5f == 0) {
                float colorPosition = i / 5f;
                // Hour positions past 6 are mirrored: i = 40 gives 8, then |12 - 8| = 4, so the 8
                // o'clock tick shares the 4 o'clock colour and only indices 0..6 are read.
                if (!(colorPosition <= 6f)) {
                    colorPosition = Math.abs(12f - colorPosition);
                }
                hourPaint.setColor(hourColors[(int) colorPosition]);
                // Hour ticks start tickGap further in than minute ticks.
                canvas.drawLine(centerX, ticksTopY + tickGap,
                        centerX, ticksTopY + tickGap + hourTickLength, hourPaint);
            } else {
                int color;
                // There are 48 minute ticks. The first 24 read slots 0..23 and the rest count
                // back, so count 24 reads slot 23 and count 47 reads slot 0.
                if (minuteTickCount < 24) {
                    color = minuteColors[minuteTickCount];
                } else {
                    color = minuteColors[47 - minuteTickCount];
                }
                minutePaint.setColor(color);
                minuteTickCount++;
                canvas.drawLine(centerX, ticksTopY, centerX,
                        ticksTopY + minuteTickLength, minutePaint);
            }
            canvas.rotate(6f, centerX, centerY);
        }
    }

    private void drawLabels(Canvas canvas) {
        int contentY = (int) (centerY - radius * 0.9f);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize * scale);
        List values = getLabels();
        int textRotation = 0;
        // Twelve 30-degree turns add up to 360, which brings the canvas back to its starting
        // angle. draw depends on this because it does not restore after drawLabels.
        for (int i = 0; i < 12; i++) {
            String value = (String) values.get(i);
            int typefaceHeight = ViewUtils.getTextHeight(value, textPaint);
            int singleTextGapE = (int) (ViewUtils.dpToPx(context, 10.0f) * scale);
            int singleTextGapS = (int) (ViewUtils.dpToPx(context, 8.0f) * scale);
            float x = (int) (centerX - textPaint.measureText(value) / 2f);
            // The baseline sits 18dp times scale, plus one text height, below the top of the tick
            // ring.
            drawRotatedText(canvas, value, x, contentY + singleTextGapS + singleTextGapE
                    + typefaceHeight, textRotation);
            // Label i is drawn with the canvas turned 30*i degrees and the text turned back by the
            // same amount, so every label stays upright.
            textRotation -= 30;
            canvas.rotate(30f, centerX, centerY);
        }
    }

    /**
     * draw Rotated Text
     *
     * @param canvas   canvas
     * @param text     text
     * @param x        x
     * @param y        y
     * @param rotation rotation
     */
    private void drawRotatedText(Canvas canvas, String text, float x, float y, float rotation) {
        Paint.FontMetrics metrics = new Paint.FontMetrics();
        textPaint.getFontMetrics(metrics);
        float w = textPaint.measureText(text) / 2;
        float centerX = x + w;
        // The pivot is a quarter of the font's full height above the baseline, near the glyphs'
        // visual middle, so rotating keeps the label in place.
        float centerY = y - (metrics.bottom - metrics.top) / 4f;
        // A zero rotation skips both turns. Otherwise the second turn undoes the first, leaving
        // the caller's loop rotation unchanged.
        if (rotation != 0f) {
            canvas.rotate(rotation, centerX, centerY);
        }
        canvas.drawText(text, x, y, textPaint);
        if (rotation != 0) {
            canvas.rotate(-rotation, centerX, centerY);
        }
    }

    private List getLabels() {
        // Custom labels are used only when the comma-separated string has exactly 12 entries.
        // Entries are not trimmed, so spaces after commas stay in the text. Null or any other
        // count falls back to the defaults.
        if ((labels != null) && (labels.split(",").length == 12)) {
            return Arrays.asList(labels.split(","));
        }
        // Defaults are formatted with the default locale's number format, so the digits follow the
        // device locale.
        NumberFormat formatter = NumberFormat.getInstance();
        List newLables = new ArrayList<String>();
        for (int text : (List<Integer>) DEFAULT_LABELS) {
            newLables.add(formatter.format(text));
        }
        return newLables;
    }

    private void initPaints() {
        hourPaint = new Paint();
        hourPaint.setAntiAlias(true);
        hourPaint.setStyle(Paint.Style.FILL);
        hourPaint.setStrokeCap(Paint.Cap.ROUND);

        minutePaint = new Paint();
        minutePaint.setAntiAlias(true);
        minutePaint.setStyle(Paint.Style.FILL);
        minutePaint.setStrokeCap(Paint.Cap.ROUND);

        // The base size is 16sp times the font scale. drawLabels multiplies it by scale at draw
        // time.
        textSize = ViewUtils.spToPx(context, 16.0f) * ViewUtils.getFontScale(context);
        TypedValue typedvalueattr = ViewUtils.resolveAttribute(context, 33620208);
        String fontFamily = context.getResources().getString(typedvalueattr.resourceId);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));

        textPaint.setFontFeatureSettings("ss01");
    }

    private void initSizes() {
        hourTickLength = ViewUtils.dpToPx(context, 10.0f) * scale;
        float hourTickWidth = ViewUtils.dpToPx(context, 4.0f) * scale;
        minuteTickLength = ViewUtils.dpToPx(context, 7.0f) * scale;
        float minuteTickWidth = ViewUtils.dpToPx(context, 2.0f) * scale;
        hourPaint.setStrokeWidth(hourTickWidth);
        minutePaint.setStrokeWidth(minuteTickWidth);
        // Round caps extend each stroke by half its width, so the wider hour stroke reaches
        // further. At scale 1 the gap is (4dp - 2dp) / 3, about 0.67dp.
        tickGap = (hourTickWidth - minuteTickWidth) / 3.0f;
    }

    @Override
    public void setMinuteGradient(int minStartColor, int minEndColor) {
        ViewUtils.fillTwoColorGradient(minStartColor, minEndColor, minuteColors);
    }

    @Override
    public void setTextColor(int textColorInt) {
        this.textColor = textColorInt;
    }

    @Override
    public void draw(Canvas canvas) {
        // Context is final, so it is null only when the constructor received null; nothing is
        // drawn in that case.
        if (context == null) {
            return;
        }
        // Save and restore remove the sixty accumulated tick rotations before the labels are
        // drawn.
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
    public void setLabels(String array) {
        this.labels = array;
    }

    @Override
    public void setHourColors(int startColor, int middleColor, int endColor) {
        // Uses the same hourColors array as setHourGradient, so whichever is called later decides
        // what drawTicks reads.
        ViewUtils.fillThreeColorGradient(startColor, middleColor, endColor, hourColors);
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
        // Cached tick lengths, widths and the gap all depend on scale, so they are rebuilt here.
        // Text picks up the new scale at the next draw.
        initSizes();
    }

    @Override
    public void setHourGradient(int hourStartColor, int hourEndColor) {
        ViewUtils.fillTwoColorGradient(hourStartColor, hourEndColor, hourColors);
    }
}
