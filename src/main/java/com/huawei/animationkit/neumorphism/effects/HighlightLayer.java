/*
 * Draws a gradient stroke outline on the shape it inherits from DialDrawable, shrinking or growing
 * that shape by the stroke width. The requested width, height and radius are kept in this class's
 * own fields and returned by its getters, while the superclass receives the adjusted values that
 * drawing uses. Every setter stores the raw value first and then pushes the adjusted one. As a
 * result, setStrokeWidth can be called before or after sizing and still re-derives the geometry
 * from the stored values. Nothing is drawn unless the stroke width is positive.
 */
package com.huawei.animationkit.neumorphism.effects;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import app.neumorphism.support.core.R;

import java.util.Locale;

/**
 * The stroke around the Neumorphism view.
 */
public class HighlightLayer extends DialDrawable {
    /**
     * Defaults to INNER; adjustSize and adjustRadius branch on this value.
     */
    private StrokeType strokeType = StrokeType.INNER;
    /**
     * Kept unscaled; draw multiplies it by getScale() when setting the paint's stroke width.
     */
    private float strokeWidth;
    /**
     * Width, height and radius hold the values as requested, before the stroke adjustment is
     * applied.
     */
    private float width;
    private float height;
    private float radius;

    public HighlightLayer() {
    }

    public HighlightLayer(Context context, int styleId) {
        super(context, styleId);
        // A missing strokeWidth attribute gives 0, and with that value draw paints nothing.
        TypedArray a = context.obtainStyledAttributes(styleId, R.styleable.StrokeDrawableAttr);
        strokeWidth = a.getDimension(R.styleable.StrokeDrawableAttr_strokeWidth, 0f);
        setStartColor(a.getColor(R.styleable.StrokeDrawableAttr_strokeStartColor, Color.WHITE));
        // setCenterColor is called only when the style defines a center color.
        if (a.hasValue(R.styleable.StrokeDrawableAttr_strokeCenterColor))
            setCenterColor(a.getColor(R.styleable.StrokeDrawableAttr_strokeCenterColor, Color.WHITE));
        setEndColor(a.getColor(R.styleable.StrokeDrawableAttr_strokeEndColor, Color.WHITE));
        setStartPos(a.getFloat(R.styleable.StrokeDrawableAttr_strokeStartPos, 0f));
        setCenterPos(a.getFloat(R.styleable.StrokeDrawableAttr_strokeCenterPos, 0.5f));
        setEndPos(a.getFloat(R.styleable.StrokeDrawableAttr_strokeEndPos, 1f));
        setGradientAngle(a.getInteger(R.styleable.StrokeDrawableAttr_strokeGradientAngle, 0));
        setBlur(a.getDimension(R.styleable.StrokeDrawableAttr_strokeBlurValue, 0f));
        a.recycle();
    }

    /**
     * Adjusts a size by the stroke width according to the stroke type.
     * An inner stroke keeps the size unchanged if the result would not be positive.
     */
    private float adjustSize(float size) {
        switch (strokeType) {
            case INNER:
                // Example with strokeWidth 4: a size of 100 becomes 96, while a size of 3 would
                // give -1, which is not positive, so 3 is returned.
                float innerSize = size - strokeWidth;
                if (innerSize > 0) {
                    return innerSize;
                } else {
                    return size;
                }
            case OUTER:
                // An outer stroke grows the size by the full stroke width, e.g. 100 becomes 104.
                return size + strokeWidth;

        }
        // Any other stroke type leaves the size unchanged.
        return size;
    }

    /**
     * Adjusts a radius by half the stroke width according to the stroke type.
     * An inner stroke keeps the radius unchanged if the result would not be positive.
     *
     * @param radius the radius to adjust
     * @return the adjusted radius
     */
    private float adjustRadius(float radius) {
        switch (strokeType) {
            case INNER:
                // The radius moves by only half the width, e.g. radius 50 with strokeWidth 4
                // becomes 48.
                float innerRadius = radius - strokeWidth / 2;
                if (innerRadius > 0) {
                    return innerRadius;
                } else {
                    return radius;
                }
            case OUTER:
                return radius + strokeWidth / 2;

        }
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public HighlightLayer setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // The superclass geometry is re-derived from the stored requested values, so a new width
        // never compounds on an earlier adjustment.
        super.setWidth(adjustSize(width));
        super.setHeight(adjustSize(height));
        super.setRadius(adjustRadius(radius));
        return this;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public ShadowEffect setRadius(float radius) {
        this.radius = radius;
        // The raw radius is stored for getRadius, and only the adjusted radius reaches the
        // superclass.
        super.setRadius(adjustRadius(radius));
        return this;
    }

    @Override
    public ShadowEffect setHeight(float height) {
        this.height = height;
        super.setHeight(adjustSize(height));
        return this;
    }

    @Override
    public ShadowEffect setRect(RectF rect) {
        // The center comes from the unadjusted rect, so the shrunk or grown shape stays centered
        // on the rect. Example: left 10 and width 100 give centerX 60 and, for an inner stroke of
        // 4, a superclass width of 96.
        width = rect.width();
        height = rect.height();
        super.setWidth(adjustSize(width));
        super.setHeight(adjustSize(height));
        setCenterX(rect.left + width / 2);
        setCenterY(rect.top + height / 2);
        return this;
    }

    @Override
    public ShadowEffect setWidth(float width) {
        this.width = width;
        super.setWidth(adjustSize(width));
        return this;
    }

    /**
     * Draws the stroke outline when the stroke width is positive.
     *
     * @param canvas for drawing
     */
    @Override
    public void draw(Canvas canvas) {
        Paint paint = getPaint();
        // The STROKE style is set on the paint from getPaint before the superclass draws with it.
        paint.setStyle(Paint.Style.STROKE);
        final float strokeWidth = this.strokeWidth;
        // A zero or negative width skips drawing entirely.
        if (strokeWidth > 0) {
            Log.d("NeumorphismEffects", String.format(Locale.ROOT, "Draw stroke, stroke width:%f", strokeWidth));
            // Example: a stroke width of 2 at scale 1.5 paints a 3 px line.
            paint.setStrokeWidth(this.strokeWidth * getScale());
            super.draw(canvas);
        }
    }
}
