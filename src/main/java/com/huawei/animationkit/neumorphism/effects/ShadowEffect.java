package com.huawei.animationkit.neumorphism.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Paints a rounded rectangle described by center, width and height, not by getBounds(). Subclasses
 * set up the shared Paint and then call this draw().
 */
public class ShadowEffect extends Drawable {
    /**
     * Shape blur radius
     */
    private float blur;

    /**
     * The center point of the X axis
     */
    private float centerX;

    /**
     * The center point of the Y axis
     */
    private float centerY;

    /**
     * Shape width
     */
    private float width;

    /**
     * Shape height
     */
    private float height;

    /**
     * Corner radius of the shape
     */
    private float radius;

    /**
     * Subclasses change this paint's shader, mask filter, xfermode and color. Those settings
     * persist between draws unless they are reset.
     */
    private Paint paint = new Paint();

    private float scale;

    public ShadowEffect() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // A scale of 1 leaves blur radii unchanged until setScale is called.
        scale = 1;
    }

    /**
     * Get shape blur radius
     *
     * @return the radius value used to blur
     */
    public float getBlur() {
        return blur;
    }

    /**
     * Get the X axis value of the center point
     *
     * @return the center point of the X axis
     */
    public float getCenterX() {
        return centerX;
    }

    /**
     * Get the Y axis value of the center point
     *
     * @return the center point of the Y axis
     */
    public float getCenterY() {
        return centerY;
    }

    /**
     * Get shape corner radius
     *
     * @return shape corner radius
     */
    public float getRadius() {
        return radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws with whatever state the paint holds, using the same corner radius in x and y.
        canvas.drawRoundRect(getLeft(), getTop(), getRight(), getBottom(), radius, radius, paint);
    }

    /**
     * Get shape height
     *
     * @return the shape height
     */
    public float getHeight() {
        return height;
    }

    /**
     * Get the Paint object used to draw the shape
     *
     * @return the Paint object
     */
    public Paint getPaint() {
        return paint;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Get the bottom of shape
     *
     * @return bottom of shape
     */
    public float getBottom() {
        // Edges derive from center and size. Center 50 with width 100 gives left 0 and right 100.
        return centerY + height / 2;
    }

    /**
     * Get the left of shape
     *
     * @return left of shape
     */
    public float getLeft() {
        return centerX - width / 2;
    }

    /**
     * Get the right  of shape
     *
     * @return right of shape
     */
    public float getRight() {
        return centerX + width / 2;
    }

    /**
     * Get the top of shape
     *
     * @return top of shape
     */
    public float getTop() {
        return centerY - height / 2;
    }

    /**
     * Get the scale for view
     *
     * @return the scale for view
     */
    public float getScale() {
        return scale;
    }

    /**
     * Get the width of shape
     *
     * @return width of shape
     */
    public float getWidth() {
        return width;
    }

    /**
     * Set shape blur radius
     *
     * @param blur used for the blur effect
     * @return this drawable
     */
    public ShadowEffect setBlur(float blur) {
        // Stored unscaled; subclasses multiply it by scale when they build a blur filter.
        this.blur = blur;
        return this;
    }

    /**
     * Set shape X axis value of the center point
     *
     * @param centerX shape X axis value
     * @return this drawable
     */
    public ShadowEffect setCenterX(float centerX) {
        this.centerX = centerX;
        return this;
    }

    /**
     * Set shape Y axis value of the center point
     *
     * @param centerY shape Y axis value
     * @return this drawable
     */
    public ShadowEffect setCenterY(float centerY) {
        this.centerY = centerY;
        return this;
    }

    /**
     * Alpha and color filter requests leave the paint unchanged.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Set shape corner radius
     *
     * @param radius shape corner radius
     * @return this drawable
     */
    public ShadowEffect setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Set shape height
     *
     * @param height shape height
     * @return this drawable
     */
    public ShadowEffect setHeight(float height) {
        this.height = height;
        return this;
    }

    /**
     * Set the shape rect
     * @param rect the shape rect
     * @return this drawable
     */
    public ShadowEffect setRect(RectF rect) {
        // For example, left 10, top 20, right 110, bottom 60 gives width 100, height 40 and center
        // (60, 40).
        this.width = rect.width();
        this.height = rect.height();
        this.centerX = rect.left + this.width / 2;
        this.centerY = rect.top + this.height / 2;
        return this;
    }

    /**
     * Set the scale for view
     *
     * @param scale view scale
     * @return this drawable
     */
    public ShadowEffect setScale(float scale) {
        this.scale = scale;
        return this;
    }

    /**
     * Set shape width
     *
     * @param width the shape width
     * @return this drawable
     */
    public ShadowEffect setWidth(float width) {
        this.width = width;
        return this;
    }
}
