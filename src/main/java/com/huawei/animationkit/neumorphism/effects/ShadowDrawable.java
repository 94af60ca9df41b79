/*
 * Draws a shadow as a filled round rectangle in shadowColor, shifted from the inherited bounds by
 * offsets that are multiplied by the current scale. The color, blur and offsets come from a
 * ShadowDrawableAttr style, or from the setters, which return this for chaining. Blur is applied
 * through a BlurMaskFilter only while both blur and scale are positive.
 */
package com.huawei.animationkit.neumorphism.effects;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import app.neumorphism.support.core.R;

import java.util.Locale;

/**
 * A shadow drawn as a blurred round rectangle moved by an offset.
 */
public class ShadowDrawable extends ShadowEffect {
    /**
     * Falls back to white when the style has no shadowColor.
     */
    private int shadowColor; // shadow color
    private float offsetX;
    private float offsetY;

    public ShadowDrawable() {
    }

    /**
     * Reads the shadow color, blur and both offsets from the style's ShadowDrawableAttr values,
     * each dimension defaulting to 0.
     */
    public ShadowDrawable(Context context, int styleId) {
        TypedArray a = context.obtainStyledAttributes(styleId, R.styleable.ShadowDrawableAttr);
        shadowColor = a.getColor(R.styleable.ShadowDrawableAttr_shadowColor, Color.WHITE);
        setBlur(a.getDimension(R.styleable.ShadowDrawableAttr_shadowBlurValue, 0f));
        offsetX = a.getDimension(R.styleable.ShadowDrawableAttr_shadowOffsetX, 0f);
        offsetY = a.getDimension(R.styleable.ShadowDrawableAttr_shadowOffsetY, 0f);
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The offsets scale with the drawable, e.g. offsetX 4 at scale 0.5 shifts left and right
        // by 2 px.
        final float left = getLeft() + offsetX * getScale();
        final float top = getTop() + offsetY * getScale();
        final float right = getRight() + offsetX * getScale();
        final float bottom = getBottom() + offsetY * getScale();
        Paint paint = getPaint();
        paint.setColor(shadowColor);
        // The blur radius also scales, e.g. blur 10 at scale 0.5 gives 5. Setting the filter to
        // null in the other case stops an earlier filter on this paint from applying.
        if (getBlur() > 0 && getScale() > 0) {
            paint.setMaskFilter(new BlurMaskFilter(getBlur() * getScale(), BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }
        // The corner radius is passed as getRadius() without multiplying by the scale.
        canvas.drawRoundRect(left, top, right, bottom, getRadius(), getRadius(), paint);
        Log.d("NeumorphismEffects", String.format(Locale.ROOT, "Draw shadow, offsetX:%f, offsetY:%f", offsetX, offsetY));
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public ShadowDrawable setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowDrawable setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public ShadowDrawable setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}
