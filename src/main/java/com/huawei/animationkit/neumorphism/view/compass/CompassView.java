/*
 * Adds an inner dial and its dark shadow on top of the base compass layers. Once the base class
 * has measured and placed the outer dial, onMeasure sizes the inner circle from the outer dial's
 * bounds and applies the base scale factor. onDraw paints the inner shadow and then the inner dial
 * over everything the base class drew.
 */
package com.huawei.animationkit.neumorphism.view.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.neumorphism.support.core.R;

import com.huawei.animationkit.neumorphism.effects.ShadowDrawable;

import java.util.Arrays;

public class CompassView extends BaseCompassView {
    private ShadowDrawable innerDial;
    private ShadowDrawable innerDialShadow;

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerDial = new ShadowDrawable(context, R.style.NeumorphismInnerDial);
        // The inner dial's shadow reuses the base dark-shadow style.
        innerDialShadow = new ShadowDrawable(context, R.style.NeumorphismDarkShadow);
    }

    private void layoutInnerDial(float cx, float cy, float radius, ShadowDrawable it) {
        it.setCenterX(cx);
        it.setCenterY(cy);
        it.setWidth(radius * 2);
        it.setHeight(radius * 2);
        it.setRadius(radius);
        it.setScale(getScaleFactor());
    }

    protected ShadowDrawable getInnerDial() {
        return this.innerDial;
    }

    public RectF getInnerDialRect() {
        return new RectF(innerDial.getLeft(), innerDial.getTop(), innerDial.getRight(),
                innerDial.getBottom());
    }

    protected ShadowDrawable getInnerDialShadow() {
        return this.innerDialShadow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shadow is drawn first so the inner dial sits over it.
        innerDialShadow.draw(canvas);
        innerDial.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must come first, because the dial bounds and scale factor are only current after the
        // base layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        RectF dialBounds = getDialBounds();
        float dialWidth = dialBounds.right - dialBounds.left;
        // The inner diameter is 63% of the outer dial width, so a 300px dial gives an inner radius
        // of 94.5px.
        float innerDialRadius = dialWidth * 0.63f / 2;
        float cx = dialBounds.left + dialWidth / 2;
        // The vertical centre is also offset from the top by half the width, treating the dial
        // bounds as square.
        float cy = dialBounds.top + dialWidth / 2;
        Arrays.asList(innerDial, innerDialShadow).forEach(it -> {
            layoutInnerDial(cx, cy, innerDialRadius, it);
        });
    }
}
