/*
 * Adds a second, smaller dial scale to the clock view, placed in the upper part of the face, and
 * minute labels running 60, 5 through 55 when the style gives no scale text. setStyle runs the
 * full clock setup first, then builds the inner scale and fills in the default labels. onMeasure
 * derives the inner scale's center and radius from the fitted outer radius and scale, and stores
 * them for getInnerDialBounds.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.neumorphism.support.core.R;
import animation.kit.neumorphism.base.util.ViewUtils;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

/**
 * The Neumorphism Stopwatch view.
 */
public class StopwatchView extends ClockView { //NOSONAR
    /**
     * There are twelve labels, starting with 60 at the first position and then stepping by 5
     * minutes.
     */
    private static final List<Integer> minuteMarks = Arrays.asList(60, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55);
    private ClockDial innerDialScale;
    /**
     * These are set in onMeasure, so before the first measure getInnerDialBounds returns an empty
     * rect at the origin.
     */
    private float centerX;
    private float centerY;
    private float innerRadius;

    public StopwatchView(Context context) {
        this(context, null);
    }

    public StopwatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StopwatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.NeumorphismStopwatch);
    }

    public StopwatchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private String getScaleText() {
        StringJoiner stringJoiner = new StringJoiner(",");
        // Uses the default locale's number format joined by commas, e.g. "60,5,10,…,55" where
        // Latin digits are used.
        NumberFormat f = NumberFormat.getInstance();
        for (int minute : minuteMarks) {
            stringJoiner.add(f.format(minute));
        }
        return stringJoiner.toString();
    }

    private void initScaleText(Context context, TypedArray a) {
        // The default labels apply only when the style lacks dialScaleText; otherwise the labels
        // set by ClockView stay.
        if (!a.hasValue(R.styleable.ClockView_dialScaleText)) {
            super.setScaleText(getScaleText());
        }
    }

    private void initInnerScale(Context context, TypedArray a) {
        // A new inner scale replaces any earlier one on each setStyle call.
        innerDialScale = new ClockDial6(context);
        int majorGradientFromColor = a.getColor(R.styleable.StopwatchView_inner_majorScaleColorStart, Color.WHITE);
        int majorGradientCenterColor = a.getColor(R.styleable.StopwatchView_inner_majorScaleColorCenter, Color.WHITE);
        int majorGradientEndColor = a.getColor(R.styleable.StopwatchView_inner_majorScaleColorEnd, Color.WHITE);
        if (a.hasValue(R.styleable.StopwatchView_inner_majorScaleColorCenter)) {
            innerDialScale.setHourColors(majorGradientFromColor, majorGradientCenterColor, majorGradientEndColor);
        } else {
            innerDialScale.setHourGradient(majorGradientFromColor, majorGradientEndColor);
        }
        int minorGradientFromColor = a.getColor(R.styleable.StopwatchView_inner_minorScaleColorStart, Color.WHITE);
        int minorGradientEndColor = a.getColor(R.styleable.StopwatchView_inner_minorScaleColorEnd, Color.WHITE);
        innerDialScale.setMinuteGradient(minorGradientFromColor, minorGradientEndColor);
        int labelColor = a.getColor(R.styleable.StopwatchView_inner_scaleTextColor, Color.WHITE);
        innerDialScale.setTextColor(labelColor);
        innerDialScale.setLabels(a.getString(R.styleable.StopwatchView_inner_dialScaleText));
    }

    public RectF getInnerDialBounds() {
        // Returns the square that encloses the inner dial's circle.
        return new RectF(centerX - innerRadius, centerY - innerRadius,
                centerX + innerRadius, centerY + innerRadius);
    }

    protected ClockDial getStopwatchDialScale() {
        return innerDialScale;
    }

    @Override
    protected void onDraw(Canvas canvas) { //NOSONAR
        super.onDraw(canvas);
        // The inner scale is drawn last, over the outer scale.
        innerDialScale.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { //NOSONAR
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measuredCenterX = this.getMeasuredWidth() / 2.0f;
        float measuredCenterY = this.getMeasuredHeight() / 2.0f;
        float radius = getRadius();

        final float minDensity = 1.0F;
        float largeDialYOffset = 35;
        float maxDialYOffset = 37;
        // Uses 37 dp when the display scale exceeds 1.0, otherwise 35 dp.
        largeDialYOffset = ViewUtils.getDisplayScale(getContext()) > minDensity ? maxDialYOffset : largeDialYOffset;
        final float innerMoreRadiusPercentage = (float) 28 / 100;
        final float invertInnerDialRadiusPercentage = (float) 90 / 100;
        // The inner dial's top edge sits 90% of the radius above center and is then pushed down by
        // the scaled offset. Example: center 229, radius 189, scale 0.5 and an offset of 111 px
        // give 229 − 170.1 + 55.5 = 114.4.
        float centerYOffset = measuredCenterY - invertInnerDialRadiusPercentage * radius
                + ViewUtils.dpToPx(getContext(), largeDialYOffset) * getScaleFactor();
        innerRadius = radius * innerMoreRadiusPercentage;
        centerX = measuredCenterX;
        // The center is the top edge plus the inner radius, e.g. 114.4 + 52.92 = 167.32.
        centerY = centerYOffset + innerRadius;
        // The int casts truncate before the values reach the scale, but the float fields keep full
        // precision for the bounds.
        int innerCenterX = (int) centerX;
        int innerCenterY = (int) centerY;
        int innerDialRadius = (int) innerRadius;
        innerDialScale.setCenterAndRadius(innerCenterX, innerCenterY, innerDialRadius);
        innerDialScale.setScale(getScaleFactor());
    }

    @Override
    public void setStyle(int styleId) {
        // ClockView and the base class are set up first, so the default labels set afterwards
        // replace any null from initDialScale. The stopwatch attributes use styleId as passed in,
        // because ClockView's remap changes only its own parameter.
        super.setStyle(styleId);
        TypedArray stopwatchStyles = getContext().obtainStyledAttributes(styleId, R.styleable.StopwatchView);
        initInnerScale(getContext(), stopwatchStyles);
        TypedArray clockStyles = getContext().obtainStyledAttributes(styleId, R.styleable.ClockView);
        initScaleText(getContext(), clockStyles);
        stopwatchStyles.recycle();
        clockStyles.recycle();
    }
}
