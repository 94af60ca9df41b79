/*
 * Abstract drawable base that keeps the shadow blur radius and X/Y offsets for three states
 * (normal, pressed, hovered) plus a shape type. From these it derives the rectangle left for the
 * button body inside its bounds. Each setter and onBoundsChange raise the dirty flag, and
 * computeRectF rebuilds the cached body rectangle only while that flag is set, then hands back a
 * new RectF copy. getExtentX and getExtentY report the widest shadow spread across the three
 * states, and that spread is the inset used here. Alpha and color filter calls are ignored, and
 * opacity is reported as unknown.
 */
package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

abstract class BaseShadowDrawable extends Drawable {
    private float blurRadius;
    private float shadowOffsetX;
    private float shadowOffsetY;
    private float pressedBlurRadius;
    private float pressedOffsetX;
    private float pressedOffsetY;
    private float hoveredBlurRadius;
    private float hoveredOffsetX;
    private float hoveredOffsetY;
    /**
     * Set by every setter and by bounds changes; cleared in computeRectF once shadowRect has been
     * rebuilt.
     */
    private boolean dirty;
    /**
     * Cached body rectangle in bounds coordinates, matching the current settings only while dirty
     * is false.
     */
    private Rect shadowRect;

    /**
     * 阴影的形状类型。
     */
    private ShapeType shapeType = ShapeType.Round;

    // 按阴影外延收缩边界，得到按钮主体所占的矩形
    private void updateBounds() {
        final Rect bounds = getBounds();
        // Uses the larger extent on every side so the inset is uniform; e.g. offsets (4, 8) with
        // blur 10 give extents 16 and 20, so the inset is 20.
        int shadowHeight = Math.max(getExtentX(), getExtentY());
        // Capped at half the shorter side so the rectangle never turns inside out: 30x100 bounds
        // with an extent of 20 give an inset of 15.
        shadowHeight = Math.min(Math.min(bounds.width(), bounds.height()) / 2, shadowHeight);
        if (shapeType == ShapeType.Round) {
            int centerX = bounds.left + bounds.width() / 2;
            int centerY = bounds.top + bounds.height() / 2;
            // Round shapes get a square centered in the bounds: 100x80 bounds at the origin with
            // inset 20 give center (50, 40), radius 40 - 20 = 20 and the rect (30, 20, 70, 60).
            int radius = Math.min(bounds.width(), bounds.height()) / 2 - shadowHeight;
            shadowRect =
                    new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        } else {
            // Other shapes keep the bounds' aspect ratio and pull each edge in by the same inset.
            shadowRect =
                    new Rect(
                            bounds.left + shadowHeight,
                            bounds.top + shadowHeight,
                            bounds.right - shadowHeight,
                            bounds.bottom - shadowHeight);
        }
    }

    protected RectF computeRectF() {
        if (dirty) {
            updateBounds();
            dirty = false;
        }
        // A fresh RectF on each call, so callers can change the result without altering the cached
        // rect.
        return new RectF(shadowRect.left, shadowRect.top, shadowRect.right, shadowRect.bottom);
    }

    public float getHoveredShadowBlurRadius() {
        return hoveredBlurRadius;
    }

    public float getHoveredShadowOffsetX() {
        return hoveredOffsetX;
    }

    public float getHoveredShadowOffsetY() {
        return hoveredOffsetY;
    }

    public float getPressedShadowBlurRadius() {
        return pressedBlurRadius;
    }

    public float getPressedShadowOffsetX() {
        return pressedOffsetX;
    }

    public float getPressedShadowOffsetY() {
        return pressedOffsetY;
    }

    public float getShadowBlurRadius() {
        return blurRadius;
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    /**
     * 各状态下阴影在水平方向的最大外延。
     *
     * @return 外延像素
     */
    public int getExtentX() {
        // The spread for each state is the absolute offset plus 1.2 times the blur; offset -6 with
        // blur 5 gives 6 + 6 = 12. The int cast truncates, so 12.9 becomes 12.
        float normalStrokeExtend = Math.abs(shadowOffsetX) + blurRadius * 1.2f;
        float pressedStrokeExtend = Math.abs(pressedOffsetX) + pressedBlurRadius * 1.2f;
        float hoveredStrokeExtend = Math.abs(hoveredOffsetX) + hoveredBlurRadius * 1.2f;

        return (int) Math.max(Math.max(normalStrokeExtend, pressedStrokeExtend), hoveredStrokeExtend);
    }

    /**
     * 各状态下阴影在竖直方向的最大外延。
     *
     * @return 外延像素
     */
    public int getExtentY() {
        float normalStrokeExtend = Math.abs(shadowOffsetY) + blurRadius * 1.2f;
        float pressedStrokeExtend = Math.abs(pressedOffsetY) + pressedBlurRadius * 1.2f;
        float hoveredStrokeExtend = Math.abs(hoveredOffsetY) + hoveredBlurRadius * 1.2f;

        return (int) Math.max(Math.max(normalStrokeExtend, pressedStrokeExtend), hoveredStrokeExtend);
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    protected boolean isDirty() {
        return dirty;
    }

    /**
     * Alpha is ignored; this base holds no paint of its own.
     */
    @Override
    public void setAlpha(int alpha) {}

    public void setHoveredShadowBlurRadius(float radius) {
        hoveredBlurRadius = radius;
        dirty = true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // New bounds make the cached body rectangle stale; it is rebuilt on the next computeRectF.
        dirty = true;
    }

    public void setHoveredShadowOffset(float dx, float dy) {
        hoveredOffsetX = dx;
        hoveredOffsetY = dy;
        dirty = true;
    }

    public void setPressedShadowBlurRadius(float radius) {
        pressedBlurRadius = radius;
        dirty = true;
    }

    public void setPressedShadowOffset(float dx, float dy) {
        pressedOffsetX = dx;
        pressedOffsetY = dy;
        dirty = true;
    }

    public void setShadowBlurRadius(float radius) {
        blurRadius = radius;
        dirty = true;
    }

    public void setShadowOffset(float dx, float dy) {
        shadowOffsetX = dx;
        shadowOffsetY = dy;
        dirty = true;
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        dirty = true;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
