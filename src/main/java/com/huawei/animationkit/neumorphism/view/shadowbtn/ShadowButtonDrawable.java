/*
 * Paints a button as a shadow, a background and an optional stroke, using one of three layer sets
 * (normal, hovered, pressed) held in a shared ShadowDrawableState. Setters write colours,
 * gradients, offsets, blur and stroke widths into that state's per-layer ShadowEffect objects.
 * Geometry inputs (corner radius, height ratio, shape type) instead set the state's dirty flag. On
 * draw, either that flag or the base class's isDirty reruns updateLayout, which pushes the current
 * bounds and a corner radius into every effect in config.states. The layer set is then chosen from
 * the last state array passed to onStateChange, with pressed taking precedence over hovered. Each
 * set draws its shadow only while its blur is positive, always draws the background, and draws the
 * stroke only while its width is positive.
 */
package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.huawei.animationkit.neumorphism.effects.ShadowEffect;

import java.util.Arrays;

public class ShadowButtonDrawable extends BaseShadowDrawable {
    /**
     * Holds every per-state effect plus the geometry inputs and the dirty flag; a null config
     * passed to the constructor is replaced by a fresh one, so this field is never null.
     */
    private final ShadowDrawableState config;
    /**
     * Last state array from onStateChange; it is empty until the first call, so a drawable drawn
     * before any state change paints the normal set.
     */
    private int[] stateSet = new int[0];

    ShadowButtonDrawable(ShadowDrawableState config) {
        this.config = config == null ? new ShadowDrawableState() : config;
    }

    ShadowButtonDrawable() {
        // The no-argument form always starts from a default state instead of sharing one.
        this.config = new ShadowDrawableState();
    }

    @Override
    public boolean isStateful() {
        // Reporting stateful makes the framework pass view states to onStateChange; without it
        // stateSet would stay empty and only the normal set would ever draw.
        return true;
    }

    /**
     * 获取对象属性
     *
     * @return 对象属性
     */
    public float getMinRadius() {
        // The value may have been overwritten by updateLayout while a positive height ratio is
        // set, so it holds the last derived radius rather than the last value passed to
        // setMinRadius.
        return config.cornerRadius;
    }

    /**
     * 设置最小半径
     *
     * @param minRadius 半径大小
     */
    public void setMinRadius(float minRadius) {
        config.cornerRadius = minRadius;
        // Setting the flag makes the next draw rerun updateLayout; with a positive height ratio
        // that run replaces this value, and if it exceeds half the shorter side the effects get
        // the clamped radius instead.
        config.dirty = true;
    }

    /**
     * 获取对象属性
     *
     * @return 配置信息
     */
    public ShadowDrawableState getConfig() {
        // Returns the live state object; fields changed directly on it bypass the dirty flag, so
        // geometry edits made this way wait until something else triggers updateLayout.
        return this.config;
    }

    /**
     * Stores the ratio in cornerRadiusFactor and marks dirty, so the next draw reruns updateLayout.
     * A positive value then replaces cornerRadius with rect height divided by this ratio.
     */
    public void setHeightRatio(float heightRatio) {
        this.config.cornerRadiusFactor = heightRatio;
        config.dirty = true;
    }

    @Override
    public void setShapeType(ShapeType shapeType) {
        // The base class receives the shape too; the local copy is what updateLayout tests for
        // Round, and the dirty flag forces that test on the next draw.
        super.setShapeType(shapeType);
        config.shapeType = shapeType;
        config.dirty = true;
    }

    // Normal Config
    public void setNormalShadowBlend(@ColorInt int blend) {
        // Colour and other paint settings go straight into the effect objects, which drawNormal
        // reads on each draw, so they need no layout pass and set no dirty flag.
        config.shadowState.setShadowColor(blend);
    }

    @Override
    public void setShadowBlurRadius(float blurRadius) {
        // A blur of zero or less turns the normal shadow off, because drawNormal draws it only
        // while the blur is positive.
        super.setShadowBlurRadius(blurRadius);
        config.shadowState.setBlur(blurRadius);
    }

    @Override
    public void setShadowOffset(float width, float height) {
        super.setShadowOffset(width, height);
        // X and Y go to the normal shadow effect separately; the base class also receives the
        // pair.
        config.shadowState.setOffsetX(width);
        config.shadowState.setOffsetY(height);
    }

    public void setNormalMainColor(@ColorInt int color) {
        config.backgroundState.setColor(color);
    }

    @ColorInt
    public int getNormalMainColor() {
        return config.backgroundState.getColor();
    }

    public void setNormalMainColors3(int startColor, int centerColor, int endColor) {
        // The three-colour and pair setters both write the background effect's colours;
        // getNormalMainColors returns whatever that effect reports.
        config.backgroundState.setColors3(startColor, centerColor, endColor);
    }

    public int[] getNormalMainColors() {
        return config.backgroundState.getColors();
    }

    public void setNormalMainColorPair(@ColorInt int startColor, @ColorInt int endColor) {
        config.backgroundState.setColorPair(startColor, endColor);
    }

    public int getNormalMainAlpha() {
        // The value exchanged here is the background effect's gradient angle, which
        // setNormalMainAlpha also writes.
        return config.backgroundState.getGradientAngle();
    }

    public void setNormalMainAlpha(int alpha) {
        config.backgroundState.setGradientAngle(alpha);
    }

    public void setNormalMainGradient(float startX, float startY, float angle) {
        config.backgroundState.setGradient(startX, startY, angle);
    }

    public float[] getNormalMainStops() {
        return config.backgroundState.getStops();
    }

    public void setNormalMainOffset(float offsetX, float offsetY) {
        config.backgroundState.setOffset(offsetX, offsetY);
    }

    public int getNormalInnerColor() {
        // The inner setters target the stroke effect, which drawNormal paints above the background
        // only while its width is positive.
        return config.strokeState.getColor();
    }

    public void setNormalInnerColor(@ColorInt int color) {
        config.strokeState.setColor(color);
    }

    public void setNormalInnerColors3(int startColor, int centerColor, int endColor) {
        config.strokeState.setColors3(startColor, centerColor, endColor);
    }

    public int[] getNormalInnerColors() {
        return config.strokeState.getColors();
    }

    public void setNormalInnerColorPair(@ColorInt int startColor, @ColorInt int endColor) {
        config.strokeState.setColorPair(startColor, endColor);
    }

    public int getNormalInnerAlpha() {
        return config.strokeState.getGradientAngle();
    }

    public void setNormalInnerAlpha(int alpha) {
        config.strokeState.setGradientAngle(alpha);
    }

    public void setNormalInnerGradient(float startX, float startY, float angle) {
        config.strokeState.setGradient(startX, startY, angle);
    }

    public float[] getNormalInnerStops() {
        return config.strokeState.getStops();
    }

    public void setNormalInnerOffset(float offsetX, float offsetY) {
        config.strokeState.setOffset(offsetX, offsetY);
    }

    public float getNormalInnerBlur() {
        return config.strokeState.getStrokeWidth();
    }

    public void setNormalInnerBlur(float blur) {
        // The value is the stroke state's width, which getNormalInnerBlur reads and drawNormal tests.
        config.strokeState.setStrokeWidth(blur);
    }

    // Hover Config
    public void setHoveredMainColor(@ColorInt int color) {
        // Hovered setters write effects separate from the normal ones, so a hovered look must be
        // configured on its own; drawHovered reads them whenever hovered is present and pressed is
        // not.
        config.backgroundHoveredState.setColor(color);
    }

    public int getHoveredMainColor() {
        return config.backgroundHoveredState.getColor();
    }

    public void setHoveredMainColors3(int startColor, int centerColor, int endColor) {
        config.backgroundHoveredState.setColors3(startColor, centerColor, endColor);
    }

    public int[] getHoveredMainColors() {
        return config.backgroundHoveredState.getColors();
    }

    public void setHoveredMainColorPair(@ColorInt int startColor, @ColorInt int endColor) {
        config.backgroundHoveredState.setColorPair(startColor, endColor);
    }

    public int getHoveredMainAlpha() {
        return config.backgroundHoveredState.getGradientAngle();
    }

    public void setHoveredMainAlpha(int alpha) {
        config.backgroundHoveredState.setGradientAngle(alpha);
    }

    public void setHoveredMainGradient(float startX, float startY, float angle) {
        config.backgroundHoveredState.setGradient(startX, startY, angle);
    }

    public float[] getHoveredMainStops() {
        return config.backgroundHoveredState.getStops();
    }

    public void setHoveredMainOffset(float offsetX, float offsetY) {
        config.backgroundHoveredState.setOffset(offsetX, offsetY);
    }

    public void setHoveredShadowBlend(int blend) {
        config.hoveredState.setShadowColor(blend);
    }

    public int getHoveredShadowSize() {
        // Returns the hovered shadow colour, the same value written by setHoveredShadowBlend.
        return config.hoveredState.getShadowColor();
    }

    @Override
    public void setHoveredShadowBlurRadius(float blurRadius) {
        super.setHoveredShadowBlurRadius(blurRadius);
        // A blur of zero or less leaves the hovered set without a shadow.
        config.hoveredState.setBlur(blurRadius);
    }

    @Override
    public void setHoveredShadowOffset(float width, float height) {
        super.setHoveredShadowOffset(width, height);
        config.hoveredState.setOffsetX(width);
        config.hoveredState.setOffsetY(height);
    }

    /**
     * Hovered inner settings write to hoveredStrokeState. drawHovered paints it only when
     * its stroke width is above zero.
     */
    public void setHoveredInnerColor(@ColorInt int color) {
        config.hoveredStrokeState.setColor(color);
    }

    public int getHoveredInnerColor() {
        return config.hoveredStrokeState.getColor();
    }

    public void setHoveredInnerColors3(int startColor, int centerColor, int endColor) {
        config.hoveredStrokeState.setColors3(startColor, centerColor, endColor);
    }

    public int[] getHoveredInnerColors() {
        return config.hoveredStrokeState.getColors();
    }

    public void setHoveredInnerColorPair(@ColorInt int startColor, @ColorInt int endColor) {
        config.hoveredStrokeState.setColorPair(startColor, endColor);
    }

    public int getHoveredInnerAlpha() {
        return config.hoveredStrokeState.getGradientAngle();
    }

    public void setHoveredInnerAlpha(int alpha) {
        config.hoveredStrokeState.setGradientAngle(alpha);
    }

    public void setHoveredInnerGradient(float startX, float startY, float angle) {
        config.hoveredStrokeState.setGradient(startX, startY, angle);
    }

    public float[] getHoveredInnerStops() {
        return config.hoveredStrokeState.getStops();
    }

    public void setHoveredInnerOffset(float offsetX, float offsetY) {
        config.hoveredStrokeState.setOffset(offsetX, offsetY);
    }

    public float getHoveredInnerBlur() {
        return config.hoveredStrokeState.getStrokeWidth();
    }

    public void setHoveredInnerBlur(float blur) {
        // A width of zero or less turns the hovered stroke off.
        config.hoveredStrokeState.setStrokeWidth(blur);
    }

    // Pressed Config
    public void setPressedMainColor(@ColorInt int color) {
        // Pressed settings are used whenever the state set holds pressed, even if hovered is also
        // present.
        config.backgroundPressedState.setColor(color);
    }

    public int getPressedMainColor() {
        return config.backgroundPressedState.getColor();
    }

    public void setPressedMainColors3(int startColor, int centerColor, int endColor) {
        config.backgroundPressedState.setColors3(startColor, centerColor, endColor);
    }

    public int[] getPressedMainColors() {
        return config.backgroundPressedState.getColors();
    }

    public void setPressedMainColorPair(@ColorInt int startColor, @ColorInt int endColor) {
        config.backgroundPressedState.setColorPair(startColor, endColor);
    }

    public int getPressedMainAlpha() {
        return config.backgroundPressedState.getGradientAngle();
    }

    public void setPressedMainAlpha(int alpha) {
        config.backgroundPressedState.setGradientAngle(alpha);
    }

    public void setPressedMainGradient(float startX, float startY, float angle) {
        config.backgroundPressedState.setGradient(startX, startY, angle);
    }

    public float[] getPressedMainStops() {
        return config.backgroundPressedState.getStops();
    }

    public void setPressedMainOffset(float offsetX, float offsetY) {
        config.backgroundPressedState.setOffset(offsetX, offsetY);
    }

    public void setPressedShadowBlend(int blend) {
        config.pressedState.setShadowColor(blend);
    }

    public int getPressedShadowSize() {
        // Returns the pressed shadow colour, the value set by setPressedShadowBlend.
        return config.pressedState.getShadowColor();
    }

    @Override
    public void setPressedShadowBlurRadius(float blurRadius) {
        super.setPressedShadowBlurRadius(blurRadius);
        // A blur of zero or less hides the pressed shadow.
        config.pressedState.setBlur(blurRadius);
    }

    @Override
    public void setPressedShadowOffset(float width, float height) {
        super.setPressedShadowOffset(width, height);
        config.pressedState.setOffsetX(width);
        config.pressedState.setOffsetY(height);
    }

    public void setPressedInnerColor(@ColorInt int color) {
        config.pressedStrokeState.setColor(color);
    }

    public int getPressedInnerColor() {
        return config.pressedStrokeState.getColor();
    }

    public void setPressedInnerColors3(int startColor, int centerColor, int endColor) {
        config.pressedStrokeState.setColors3(startColor, centerColor, endColor);
    }

    public int[] getPressedInnerColors() {
        return config.pressedStrokeState.getColors();
    }

    public void setPressedInnerColorPair(@ColorInt int startColor, @ColorInt int endColor) {
        config.pressedStrokeState.setColorPair(startColor, endColor);
    }

    public int getPressedInnerAlpha() {
        return config.pressedStrokeState.getGradientAngle();
    }

    public void setPressedInnerAlpha(int alpha) {
        config.pressedStrokeState.setGradientAngle(alpha);
    }

    public void setPressedInnerGradient(float startX, float startY, float angle) {
        config.pressedStrokeState.setGradient(startX, startY, angle);
    }

    public float[] getPressedInnerStops() {
        return config.pressedStrokeState.getStops();
    }

    public void setPressedInnerOffset(float offsetX, float offsetY) {
        config.pressedStrokeState.setOffset(offsetX, offsetY);
    }

    public float getPressedInnerBlur() {
        return config.pressedStrokeState.getStrokeWidth();
    }

    public void setPressedInnerBlur(float blur) {
        // A width of zero or less hides the pressed stroke.
        config.pressedStrokeState.setStrokeWidth(blur);
    }

    /**
     * The ring is pressedRingState. drawPressed skips it while its colour is 0, so a colour
     * of 0 turns the ring off.
     */
    public void setPressedRingColor(int color) {
        config.pressedRingState.setColor(color);
    }

    public int getPressedRingColor() {
        return config.pressedRingState.getColor();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The array is kept by reference and scanned at draw time; nothing is drawn here.
        this.stateSet = stateSet;
        // Returning true reports every change as visible, so the owner redraws even when neither
        // pressed nor hovered flipped.
        return true;
    }

    /**
     * 判断是否处于悬停状态
     *
     * @return 是否处于悬停状态
     */
    boolean hasHoveredState() {
        // Linear scan of the state array; package-visible, while the pressed check below is
        // private.
        return Arrays.stream(stateSet).anyMatch(state -> state == android.R.attr.state_hovered);
    }

    private boolean hasPressedState() {
        return Arrays.stream(stateSet).anyMatch(state -> state == android.R.attr.state_pressed);
    }

    private void updateLayout() {
        RectF rect = computeRectF();
        // Every effect in config.states receives the same rect object from the base class's
        // computeRectF.
        config.states.forEach(shadowEffect -> shadowEffect.setRect(rect));
        // a positive height ratio derives the min radius from the rect height before the radii
        // are applied. For example, height 80 with ratio 4 gives a radius of 20.
        if (config.cornerRadiusFactor > 0F) {
            config.cornerRadius = rect.height() / config.cornerRadiusFactor;
        }
        if (config.shapeType == ShapeType.Round) {
            // Round shapes use half the shorter side, so a 200 x 80 rect gets radius 40 and ends
            // in semicircles; cornerRadius is ignored on this path.
            float radius = Math.min(rect.width(), rect.height()) / 2F;
            config.states.forEach(shadowEffect -> shadowEffect.setRadius(radius));
        } else {
            float radius = Math.min(rect.width(), rect.height()) / 2F;
            // The minimum radius is used only if it fits. Otherwise the radius is clamped to half
            // the shorter side, so corners never exceed a full semicircle. For example, a radius
            // of 50 on a 200 x 80 rect becomes 40.
            if (config.cornerRadius <= radius) {
                config.states.forEach(this::applyMinRadius);
            } else {
                config.states.forEach(shadowEffect -> shadowEffect.setRadius(radius));
            }
        }
    }

    private void applyMinRadius(ShadowEffect shadowEffect) {
        // Used as a method reference so each effect reads cornerRadius after any height-ratio
        // update above.
        shadowEffect.setRadius(config.cornerRadius);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Either the base class's flag or the local one triggers a layout pass; only the local
        // flag is cleared here.
        if (super.isDirty() || config.dirty) {
            updateLayout();
            config.dirty = false;
        }
        // Drawing happens on every call, with or without a layout pass.
        drawByState(canvas);
    }

    private void drawByState(Canvas canvas) {
        // Pressed is tested first, so a state set holding both pressed and hovered draws the
        // pressed set.
        if (hasPressedState()) {
            drawPressed(canvas);
        } else if (hasHoveredState()) {
            drawHovered(canvas);
        } else {
            drawNormal(canvas);
        }
    }

    private void drawNormal(Canvas canvas) {
        // The shadow comes first so the background covers the part under the shape, and the stroke
        // goes on top; the background itself is drawn unconditionally.
        if (config.shadowState.getBlur() > 0F) {
            config.shadowState.draw(canvas);
        }
        config.backgroundState.draw(canvas);
        if (config.strokeState.getStrokeWidth() > 0F) {
            config.strokeState.draw(canvas);
        }
    }

    private void drawHovered(Canvas canvas) {
        // Same order and width and blur tests as drawNormal, using the hovered effects.
        if (config.hoveredState.getBlur() > 0F) {
            config.hoveredState.draw(canvas);
        }
        config.backgroundHoveredState.draw(canvas);
        if (config.hoveredStrokeState.getStrokeWidth() > 0F) {
            config.hoveredStrokeState.draw(canvas);
        }
    }

    private void drawPressed(Canvas canvas) {
        if (config.pressedState.getBlur() > 0F) {
            config.pressedState.draw(canvas);
        }
        config.backgroundPressedState.draw(canvas);
        if (config.pressedStrokeState.getStrokeWidth() > 0F) {
            config.pressedStrokeState.draw(canvas);
        }
        // The ring is drawn last, above the pressed stroke.
        if (config.pressedRingState.getColor() != 0) {
            config.pressedRingState.draw(canvas);
        }
    }
}
