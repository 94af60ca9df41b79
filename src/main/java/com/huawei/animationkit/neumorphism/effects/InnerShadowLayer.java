/*
 * Draws an inner shadow for a rounded rectangle inside an offscreen layer. The full shape is
 * filled with shadowColor and blurred by shadowBlur, then a copy of the shape shifted by the
 * scaled offset is erased, so shadow remains only along the edges that the shift uncovers. Erasing
 * needs the layer, because CLEAR would otherwise wipe what is already on the canvas; restoring the
 * layer composites the result. Geometry, scale and the shared Paint come from ShadowEffect.
 */
package com.huawei.animationkit.neumorphism.effects;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import java.util.Locale;

import lib.animation.neumorphism.core.R;

public class InnerShadowLayer extends ShadowEffect {
    private float offsetX;
    private float offsetY;
    private float shadowBlur;
    private int shadowColor;

    private void drawCutout(Canvas canvas) {
        Paint paint = getPaint();

        // CLEAR erases layer pixels wherever the shape covers them; the blur from getBlur softens
        // the erased edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        if (getBlur() > 0 && getScale() > 0) {
            paint.setMaskFilter(new BlurMaskFilter(getBlur() * getScale(), BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }

        // Offsets are multiplied by scale; despite their names, right and bottom hold the shifted
        // left and top edges, and x and y the shifted right and bottom edges. Example: offsetX 4
        // at scale 2 moves the cutout 8 to the right, leaving a shadow strip along the left edge.
        float left = offsetX * getScale();
        float top = offsetY * getScale();
        float right = getLeft() + left;
        float bottom = getTop() + top;
        float x = getRight() + left;
        float y = getBottom() + top;

        canvas.drawRoundRect(right, bottom, x, y, getRadius(), getRadius(), paint);
        // Resetting the shared Paint makes later draws paint again instead of erasing.
        paint.setXfermode(null);
    }

    private void drawShadowLayer(Canvas canvas) {
        Paint paint = getPaint();

        paint.setColor(shadowColor);

        if (shadowBlur > 0 && getScale() > 0) {
            paint.setMaskFilter(new BlurMaskFilter(shadowBlur * getScale(), BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }

        canvas.drawRoundRect(getLeft(), getTop(), getRight(), getBottom(), getRadius(), getRadius(), paint);
    }

    public InnerShadowLayer() {
    }

    public InnerShadowLayer(Context context, int style) {
        TypedArray typedArray = context.obtainStyledAttributes(style, R.styleable.ShadowDrawableAttr);

        shadowColor = typedArray.getColor(R.styleable.ShadowDrawableAttr_shadowColor, 0xffffffff);
        // The style's blur goes to setBlur, which softens the cutout; shadowBlur is not read from
        // the style and stays 0 until setShadowBlur is called.
        setBlur(typedArray.getDimension(R.styleable.ShadowDrawableAttr_shadowBlurValue, 0));
        offsetX = typedArray.getDimension(R.styleable.ShadowDrawableAttr_shadowOffsetX, 0);
        offsetY = typedArray.getDimension(R.styleable.ShadowDrawableAttr_shadowOffsetY, 0);
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        int count;
        Rect rect = getBounds();

        // Bounds with zero width and height fall back to a layer the size of the whole canvas.
        if (rect.width() == 0 && rect.height() == 0) {
            count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        } else {
            count = canvas.saveLayer(0, 0, rect.width(), rect.height(), null);
        }

        // Order matters: the shadow must be in the layer before the cutout erases part of it.
        drawShadowLayer(canvas);
        drawCutout(canvas);
        canvas.restoreToCount(count);

        Log.d(
            "NeumorphismEffects", String.format(Locale.ROOT, "Draw inner shadow, offsetX:%f, offsetY:%f", offsetX, offsetY));
    }

    public InnerShadowLayer setShadowColor(int color) {
        shadowColor = color;
        return this;
    }

    public InnerShadowLayer setOffsetX(float x) {
        offsetX = x;
        return this;
    }

    public InnerShadowLayer setOffsetY(float y) {
        offsetY = y;
        return this;
    }

    public InnerShadowLayer setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
        return this;
    }
}
