/*
 * Extends the base clock face with a dial scale of marks and labels, configured from ClockView
 * style attributes. setStyle may first swap the style id through styleMap when ViewUtils reports
 * mapping as enabled. It then builds the scale before the base layers, because the base setStyle
 * requests layout and redraw. onMeasure places the scale at the view center with the base radius
 * and scale, and onDraw paints it over the base layers.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import app.neumorphism.support.core.R;
import animation.kit.neumorphism.base.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The Neumorphism Clock view.
 */
public class ClockView extends BaseClockView { //NOSONAR
    /**
     * Maps a requested style id to the id setStyle uses instead; values are read as Integer. It is
     * assigned after the superclass constructor returns.
     */
    private Map styleMap;
    /**
     * Replaced with a new object on every setStyle call.
     */
    private ClockDial clockDialScale;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.NeumorphismClock);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        styleMap = new HashMap<>();
    }

    protected ClockDial getClockDialScale() {
        return clockDialScale;
    }

    @Override
    protected void onDraw(Canvas canvas) { //NOSONAR
        super.onDraw(canvas);
        // Drawn after the base layers, so the marks sit on top of the dial.
        clockDialScale.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { //NOSONAR
        // The base onMeasure must run first so getRadius and getScaleFactor hold the fitted
        // values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measuredCenterX = this.getMeasuredWidth() / 2.0f;
        float measuredCenterY = this.getMeasuredHeight() / 2.0f;
        float radius = getRadius();

        // The int casts truncate, e.g. a center of 229.5 becomes 229.
        clockDialScale.setCenterAndRadius((int) measuredCenterX, (int) measuredCenterY, (int) radius);
        clockDialScale.setScale(getScaleFactor());
    }

    protected void initDialScale(Context context, TypedArray a) {
        clockDialScale = new ClockDial12(context);
        int majorGradientFromColor = a.getColor(R.styleable.ClockView_majorScaleColorStart, Color.WHITE);
        int majorGradientCenterColor = a.getColor(R.styleable.ClockView_majorScaleColorCenter, Color.WHITE);
        int majorGradientEndColor = a.getColor(R.styleable.ClockView_majorScaleColorEnd, Color.WHITE);
        // A three-color hour gradient is used when a center color is given, otherwise a two-color
        // one from start and end.
        if (a.hasValue(R.styleable.ClockView_majorScaleColorCenter)) {
            clockDialScale.setHourColors(majorGradientFromColor, majorGradientCenterColor, majorGradientEndColor);
        } else {
            clockDialScale.setHourGradient(majorGradientFromColor, majorGradientEndColor);
        }
        int minorGradientFromColor = a.getColor(R.styleable.ClockView_minorScaleColorStart, Color.WHITE);
        int minorGradientEndColor = a.getColor(R.styleable.ClockView_minorScaleColorEnd, Color.WHITE);
        clockDialScale.setMinuteGradient(minorGradientFromColor, minorGradientEndColor);

        int labelColor = a.getColor(R.styleable.ClockView_scaleTextColor, Color.WHITE);
        clockDialScale.setTextColor(labelColor);
        // getString yields null when dialScaleText is absent; StopwatchView supplies default text
        // in that case.
        clockDialScale.setLabels(a.getString(R.styleable.ClockView_dialScaleText));
    }

    public void setScaleText(String scaleText) {
        clockDialScale.setLabels(scaleText);
    }

    @Override
    public void setStyle(int styleId) {
        Log.i("ClockView", "set style");
        if (ViewUtils.isStyleMappingEnabled()) {
            // The remap changes only this local styleId, so both this class and the base class
            // read the mapped style.
            if (styleMap.containsKey(styleId)) {
                int target = (Integer) styleMap.get(styleId);
                Log.i("ClockView", "map style from " + styleId + " to " + target);
                styleId = target;
            }
        }
        // The dial scale is built before super.setStyle requests layout and a redraw, because
        // onMeasure and onDraw here use it. The constructor of BaseClockView calls this method
        // before the fields of this class are set, so the context comes from getContext().
        TypedArray a = getContext().obtainStyledAttributes(styleId, R.styleable.ClockView);
        initDialScale(getContext(), a);
        a.recycle();
        // The base layers are read from the same, possibly remapped, id.
        super.setStyle(styleId);
    }
}
