/*
 * Draws a rounded rectangle with neumorphic layers: two outer shadows, a gradient fill, an
 * optional inner shadow and an optional highlight stroke, all sharing one fillRect and one corner
 * radius. onMeasure shrinks the measured size by the insets and centres the result in fillRect.
 * onSizeChanged copies the stored fields into each layer, and onDraw paints the layers in a fixed
 * back-to-front order. Setters only store fields, so values set after the last size change reach
 * the layers only at the next one; the two enable flags are the exception, since onDraw reads them
 * directly.
 */
package com.huawei.animationkit.neumorphism.view.thermometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import animation.kit.neumorphism.base.util.ViewUtils;

import com.huawei.animationkit.neumorphism.effects.DialDrawable;
import com.huawei.animationkit.neumorphism.effects.HighlightLayer;
import com.huawei.animationkit.neumorphism.effects.InnerShadowLayer;
import com.huawei.animationkit.neumorphism.effects.ShadowDrawable;
import com.huawei.animationkit.neumorphism.view.BaseView;

public class ThermometerView extends BaseView {
    /**
     * Each layer is created once in the constructor and reconfigured by the update methods rather
     * than recreated.
     */
    private ShadowDrawable shadowUpLayer;
    private ShadowDrawable shadowDownLayer;
    private InnerShadowLayer innerShadowLayer;
    private DialDrawable fillLayer;
    private HighlightLayer highlightLayer;
    /**
     * Shared by the fill, the highlight and the inner shadow's shadow blur, unlike the per-layer
     * blur fields below.
     */
    private float blur;
    private float shadowUpBlur;
    private float shadowDownBlur;
    private float innerShadowBlur;
    private float shadowUpOffsetX;
    private float shadowUpOffsetY;
    private float shadowDownOffsetX;
    private float shadowDownOffsetY;
    /**
     * Applied to every layer, so all five share the same rounded outline.
     */
    private float cornerRadius;
    /**
     * Written in place by onMeasure and handed to every layer by the update methods.
     */
    private RectF fillRect;
    private int fillStartColor;
    private int fillCenterColor;
    private int fillEndColor;
    private int shadowUpColor;
    private int shadowDownColor;
    private int innerShadowColor;
    /**
     * Passed to the fill layer's setAlpha at each size change.
     */
    private int fillAlpha;
    /**
     * Total amounts removed from height and width in onMeasure, split evenly between the two
     * sides.
     */
    private float verticalInset;
    private float horizontalInset;
    private Context context;
    private float innerShadowOffsetX;
    private float innerShadowOffsetY;
    /**
     * A comma-style list parsed by ViewUtils. Three values feed the gradient, two feed the
     * offset, and any other count is ignored.
     */
    private String colorStops;
    /**
     * Read in onDraw; both default to false, so the highlight and inner shadow stay off until
     * enabled.
     */
    private boolean haveHighlight;
    private int highlightStartColor;
    private int highlightCenterColor;
    private int highlightEndColor;
    private boolean haveInnerShadow;
    /**
     * When set, this single colour overrides the highlight gradient colours.
     */
    private int highlightColor;

    public ThermometerView(Context context) {
        this(context, null);
    }

    public ThermometerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermometerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for the dp-to-pixel conversion of the highlight stroke width.
        this.context = context;
        shadowUpLayer = new ShadowDrawable();
        shadowDownLayer = new ShadowDrawable();
        innerShadowLayer = new InnerShadowLayer();
        fillLayer = new DialDrawable();
        highlightLayer = new HighlightLayer();
        fillRect = new RectF();
        // Integer.MIN_VALUE marks these colours as unset, which switches updateFill and
        // updateHighlight onto their fallback colour paths.
        fillCenterColor = Integer.MIN_VALUE;
        highlightCenterColor = Integer.MIN_VALUE;
        highlightColor = Integer.MIN_VALUE;
    }

    private void updateFill() {
        float[] stops = ViewUtils.parseFloatArray(colorStops);
        // A set center colour selects a three-colour gradient; otherwise only the start and end
        // colours are used.
        if (fillCenterColor != Integer.MIN_VALUE) {
            fillLayer.setColors3(fillStartColor, fillCenterColor, fillEndColor);
        } else {
            fillLayer.setColorPair(fillStartColor, fillEndColor);
        }
        // A null result or any count other than two or three calls neither setGradient nor
        // setOffset.
        if (stops != null && stops.length == 3) {
            fillLayer.setGradient(stops[0], stops[1], stops[2]);
        } else if (stops != null && stops.length == 2) {
            fillLayer.setOffset(stops[0], stops[1]);
        }
        fillLayer.setBlur(blur);
        fillLayer.setRadius(cornerRadius);
        fillLayer.setRect(fillRect);
        fillLayer.setAlpha(fillAlpha);
    }

    private void updateInnerShadow() {
        innerShadowLayer.setShadowColor(innerShadowColor);
        innerShadowLayer.setBlur(innerShadowBlur);
        // The shared blur goes to setShadowBlur, while innerShadowBlur goes to setBlur.
        innerShadowLayer.setShadowBlur(blur);
        innerShadowLayer.setRadius(cornerRadius);
        innerShadowLayer.setOffsetX(innerShadowOffsetX);
        innerShadowLayer.setOffsetY(innerShadowOffsetY);
        innerShadowLayer.setRect(fillRect);
    }

    private void updateShadowDown() {
        // Down and up shadows take the same rect and radius as the fill, differing only in colour,
        // blur and offsets.
        shadowDownLayer.setShadowColor(shadowDownColor);
        shadowDownLayer.setBlur(shadowDownBlur);
        shadowDownLayer.setRadius(cornerRadius);
        shadowDownLayer.setOffsetX(shadowDownOffsetX);
        shadowDownLayer.setOffsetY(shadowDownOffsetY);
        shadowDownLayer.setRect(fillRect);
    }

    private void updateShadowUp() {
        shadowUpLayer.setRect(fillRect);
        shadowUpLayer.setOffsetX(shadowUpOffsetX);
        shadowUpLayer.setOffsetY(shadowUpOffsetY);
        shadowUpLayer.setRadius(cornerRadius);
        shadowUpLayer.setBlur(shadowUpBlur);
        shadowUpLayer.setShadowColor(shadowUpColor);
    }

    private void updateHighlight() {
        // A single highlight colour wins over gradient colours; among those, a center colour picks
        // three colours over two.
        if (highlightColor != Integer.MIN_VALUE) {
            highlightLayer.setColor(highlightColor);
        } else {
            if (highlightCenterColor != Integer.MIN_VALUE) {
                highlightLayer.setColors3(highlightStartColor, highlightCenterColor, highlightEndColor);
            } else {
                highlightLayer.setColorPair(highlightStartColor, highlightEndColor);
            }
        }
        highlightLayer.setBlur(blur);
        highlightLayer.setRadius(cornerRadius);
        highlightLayer.setRect(fillRect);
        // The highlight gradient angle is fixed at 315 and the stroke at 3 dp, converted to pixels
        // for the current display.
        highlightLayer.setGradientAngle(315);
        highlightLayer.setStrokeWidth(ViewUtils.dpToPx(context, 3.0F));
    }

    /**
     * 获取模糊半径
     *
     * @return 模糊半径
     */
    public float getBlur() {
        return blur;
    }

    /**
     * 获取圆角半径
     *
     * @return 圆角半径
     */
    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * 获取中间颜色
     *
     * @return 中间颜色
     */
    public int getFillCenterColor() {
        return fillCenterColor;
    }

    /**
     * 获取渐变结束颜色
     *
     * @return 渐变结束颜色
     */
    public int getFillEndColor() {
        return fillEndColor;
    }

    /**
     * 获取填充区域
     *
     * @return 填充区域
     */
    public RectF getFillRect() {
        // Returns the live rect that onMeasure rewrites, not a copy.
        return fillRect;
    }

    /**
     * 获取填充渐变开始颜色
     *
     * @return 开始颜色
     */
    public int getFillStartColor() {
        return fillStartColor;
    }

    /**
     * 获取内阴影模糊半径
     *
     * @return 模糊半径
     */
    public float getInnerShadowBlur() {
        return innerShadowBlur;
    }

    /**
     * 获取内阴影颜色
     *
     * @return 颜色
     */
    public int getInnerShadowColor() {
        return innerShadowColor;
    }

    /**
     * 获取下方阴影模糊半径
     *
     * @return 模糊半径
     */
    public float getShadowDownBlur() {
        return shadowDownBlur;
    }

    /**
     * 获取下方阴影颜色
     *
     * @return 颜色
     */
    public int getShadowDownColor() {
        return shadowDownColor;
    }

    /**
     * 获取下方阴影X偏移量。
     *
     * @return X偏移量
     */
    public float getShadowDownOffsetX() {
        return shadowDownOffsetX;
    }

    /**
     * 获取下方阴影Y偏移量。
     *
     * @return Y偏移量
     */
    public float getShadowDownOffsetY() {
        return shadowDownOffsetY;
    }

    /**
     * 获取上方阴影模糊半径。
     *
     * @return 模糊半径。
     */
    public float getShadowUpBlur() {
        return shadowUpBlur;
    }

    /**
     * 取阴影上方颜色。
     *
     * @return 阴影上颜色。
     */
    public int getShadowUpColor() {
        return shadowUpColor;
    }

    /**
     * 获取上方阴影X偏移量。
     *
     * @return X偏移量。
     */
    public float getShadowUpOffsetX() {
        return shadowUpOffsetX;
    }

    /**
     * 获取上方阴影Y偏移量。
     *
     * @return Y偏移量。
     */
    public float getShadowUpOffsetY() {
        return shadowUpOffsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Back to front: both outer shadows under the fill, then the inner shadow and highlight on
        // top when enabled.
        shadowUpLayer.draw(canvas);
        shadowDownLayer.draw(canvas);
        fillLayer.draw(canvas);
        if (haveInnerShadow) {
            innerShadowLayer.draw(canvas);
        }
        if (haveHighlight) {
            highlightLayer.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // An inset at or above the size collapses that side to zero. For example, width 300 with
        // horizontal inset 40 gives 260, while width 30 with inset 40 gives 0.
        float newW = horizontalInset >= (float) w ? 0 : w - horizontalInset;
        float newH = verticalInset >= (float) h ? 0 : h - verticalInset;
        // Centring splits the inset evenly. For example, 300 x 100 with insets 40 and 20 gives
        // left 20, top 10, right 280, bottom 90.
        fillRect.left = ((float) w - newW) / 2;
        fillRect.top = ((float) h - newH) / 2;
        fillRect.right = ((float) w + newW) / 2;
        fillRect.bottom = ((float) h + newH) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every layer is rebuilt from the current fields on each size change; this is the only
        // place field values reach the layers.
        updateShadowUp();
        updateShadowDown();
        updateFill();
        updateInnerShadow();
        updateHighlight();
    }

    /**
     * 设置模糊半径
     *
     * @param blur 模糊半径
     */
    public void setBlur(float blur) {
        // This and the setters below, other than setHaveInnerShadow, only store the value; the
        // layers pick it up at the next onSizeChanged.
        this.blur = blur;
    }

    /**
     * 设置圆角半径
     *
     * @param cornerRadius 圆角半径
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * 设置中间颜色
     *
     * @param fillCenter 中间颜色
     */
    public void setFillCenterColor(@ColorInt int fillCenter) {
        this.fillCenterColor = fillCenter;
    }

    /**
     * 设置渐变结束颜色
     *
     * @param fillEndColor 结束颜色
     */
    public void setFillEndColor(@ColorInt int fillEndColor) {
        this.fillEndColor = fillEndColor;
    }

    /**
     * 设置填充区域
     *
     * @param fillRect 填充区域
     */
    public void setFillRect(RectF fillRect) {
        // Replaces the object that onMeasure writes into and that the layers receive at the next
        // size change, so the rect passed in is overwritten on the next measure.
        this.fillRect = fillRect;
    }

    /**
     * 设置填充渐变开始颜色
     *
     * @param fillStartColor 开始颜色
     */
    public void setFillStartColor(@ColorInt int fillStartColor) {
        this.fillStartColor = fillStartColor;
    }

    /**
     * 是否启用内阴影。
     *
     * @param haveInnerShadow true 启用内阴影，false 反之。
     */
    public void setHaveInnerShadow(boolean haveInnerShadow) {
        // Read directly by onDraw, so unlike the other setters it applies on the next draw without
        // a size change.
        this.haveInnerShadow = haveInnerShadow;
    }

    /**
     * 设置内阴影模糊半径
     *
     * @param innerShadowBlur 模糊半径
     */
    public void setInnerShadowBlur(float innerShadowBlur) {
        this.innerShadowBlur = innerShadowBlur;
    }

    /**
     * 设置内阴影颜色
     *
     * @param innerShadowColor 颜色
     */
    public void setInnerShadowColor(@ColorInt int innerShadowColor) {
        this.innerShadowColor = innerShadowColor;
    }

    /**
     * 设置下方阴影模糊
     *
     * @param shadowBlur 模糊
     */
    public void setShadowDownBlur(float shadowBlur) {
        this.shadowDownBlur = shadowBlur;
    }

    /**
     * 设置下方阴影颜色
     *
     * @param shadowDownColor 颜色
     */
    public void setShadowDownColor(@ColorInt int shadowDownColor) {
        this.shadowDownColor = shadowDownColor;
    }

    /**
     * 设置下方阴影X偏移量。
     *
     * @param shadowDownOffsetX X偏移量
     */
    public void setShadowDownOffsetX(float shadowDownOffsetX) {
        this.shadowDownOffsetX = shadowDownOffsetX;
    }

    /**
     * 设置下方阴影Y偏移量。
     *
     * @param shadowDownOffsetY Y偏移量。
     */
    public void setShadowDownOffsetY(float shadowDownOffsetY) {
        this.shadowDownOffsetY = shadowDownOffsetY;
    }

    /**
     * 设置上方阴影模糊半径。
     *
     * @param shadowUpBlur 模糊半径。
     */
    public void setShadowUpBlur(float shadowUpBlur) {
        this.shadowUpBlur = shadowUpBlur;
    }

    /**
     * 设置阴影上颜色。
     *
     * @param shadowUpColor 阴影上颜色。
     */
    public void setShadowUpColor(@ColorInt int shadowUpColor) {
        this.shadowUpColor = shadowUpColor;
    }

    /**
     * 设置上方阴影X偏移量。
     *
     * @param shadowUpOffsetX X偏移量。
     */
    public void setShadowUpOffsetX(float shadowUpOffsetX) {
        this.shadowUpOffsetX = shadowUpOffsetX;
    }

    /**
     * 设置上方阴影Y偏移量。
     *
     * @param shadowUpOffsetY Y偏移量。
     */
    public void setShadowUpOffsetY(float shadowUpOffsetY) {
        this.shadowUpOffsetY = shadowUpOffsetY;
    }
}
