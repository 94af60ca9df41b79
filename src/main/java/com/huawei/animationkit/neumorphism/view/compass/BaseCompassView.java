/*
 * A view that draws a dial as three concentric layers: a light shadow, a dark shadow and the dial
 * itself. updateScale derives a scale factor from a 126dp reference size and the requested radius,
 * and works out how much room the shadows spread into. onMeasure then fits the largest radius the
 * measured space allows, unless a smaller nonzero radius was set, and gives the same centre,
 * radius and scale to all three drawables. Subclasses add layers by overriding onDraw and
 * onMeasure after calling super, reading the dial bounds and scale factor left here.
 */
package com.huawei.animationkit.neumorphism.view.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import app.neumorphism.support.core.R;

import animation.kit.neumorphism.base.util.ViewUtils;

import com.huawei.animationkit.neumorphism.effects.DialDrawable;
import com.huawei.animationkit.neumorphism.effects.ShadowDrawable;
import com.huawei.animationkit.neumorphism.effects.ShadowEffect;
import com.huawei.animationkit.neumorphism.view.BaseView;

import java.util.Locale;
import java.util.stream.Stream;

/** 基础指南针组件 */
public class BaseCompassView extends BaseView {
    private Context context;
    private float radius;
    private int dialSize;
    /**
     * Despite the names, dialWidth and dialHeight hold the shadows' total horizontal and vertical
     * spread, not the dial's size.
     */
    private float dialWidth;
    private float dialHeight;

    private DialDrawable dial;
    private ShadowDrawable darkShadow;
    private ShadowDrawable lightShadow;

    private float scaleFactor;

    public BaseCompassView(Context context) {
        this(context, null);
    }

    public BaseCompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The dial and its shadows take the kit's styles.
     */
    public BaseCompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dial = new DialDrawable(context, R.style.NeumorphismDial);
        darkShadow = new ShadowDrawable(context, R.style.NeumorphismDarkShadow);
        lightShadow = new ShadowDrawable(context, R.style.NeumorphismLightShadow);
        // Must run after both shadows exist, because it reads their offsets and blur.
        updateScale();
    }

    private void configureShadow(float availableRadius, float cx, float cy, ShadowEffect drawable) {
        var diameter = availableRadius * 2;

        drawable.setRadius(availableRadius);
        drawable.setCenterX(cx);
        drawable.setCenterY(cy);
        drawable.setWidth(diameter).setHeight(diameter);
        drawable.setScale(this.scaleFactor);
    }

    protected ShadowDrawable getDarkShadow() {
        return this.darkShadow;
    }

    protected DialDrawable getDial() {
        return this.dial;
    }

    /** @return 返回表盘边界 */
    public RectF getDialBounds() {
        // Returns a new rectangle on each call, reflecting the dial as placed by the last
        // onMeasure.
        return new RectF(dial.getLeft(), dial.getTop(), dial.getRight(), dial.getBottom());
    }

    protected ShadowDrawable getLightShadow() {
        return this.lightShadow;
    }

    public float getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * 初始化绘制对象配置
     */
    protected void updateScale() {
        this.dialSize = ViewUtils.dpToPx(context, 126f);
        // radius is still 0 when this runs from the constructor. onMeasure recomputes the factor
        // from the final radius.
        this.scaleFactor = BaseView.computeRatio(this.dialSize, this.radius);

        setSize(radius * 2, radius * 2);

        // Each shadow's spread on an axis is its offset magnitude plus 1.5 times its blur. For
        // example, offset -6 with blur 10 gives 21, and offset 8 with blur 12 gives 26; the larger
        // value, doubled for both sides, becomes 52.
        var ldx = Math.abs(lightShadow.getOffsetX()) + lightShadow.getBlur() * 1.5f;
        var dx = Math.abs(darkShadow.getOffsetX()) + darkShadow.getBlur() * 1.5f;
        var ldy = Math.abs(lightShadow.getOffsetY()) + lightShadow.getBlur() * 1.5f;
        var dy = Math.abs(darkShadow.getOffsetY()) + darkShadow.getBlur() * 1.5f;
        this.dialWidth = Math.max(ldx, dx) * 2;
        this.dialHeight = Math.max(ldy, dy) * 2;
        // The spread is passed at the scaled size, matching the size at which the shadows are
        // drawn.
        setShadowSize(this.dialWidth * this.scaleFactor, this.dialHeight * this.scaleFactor);

        Log.d("BaseCompassView", String.format(Locale.ROOT, "init, scale factor is: %f", this.scaleFactor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Later layers paint over earlier ones, so the dial covers the middle of both shadows.
        lightShadow.draw(canvas);
        darkShadow.draw(canvas);
        dial.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        var cx = getMeasuredWidth() / 2f;
        var cy = getMeasuredHeight() / 2f;
        // BaseView's helpers size each axis from the view, twice the reference size and the shadow
        // spread. Half of the smaller axis becomes the candidate radius.
        var availableWidth = BaseView.computeWidth(this, dialSize * 2f, this.dialWidth);
        var availableHeight = BaseView.computeHeight(this, dialSize * 2f, this.dialHeight);
        var availableRadius = Math.min(availableWidth, availableHeight) / 2f;
        // A set radius is used only if it is nonzero and fits. A larger one is replaced by the
        // available space.
        if (this.radius != 0 && this.radius <= availableRadius) {
            availableRadius = this.radius;
        }

        this.scaleFactor = BaseView.computeRatio(this.dialSize, availableRadius);
        // Copied into an effectively final local so the lambda below can capture it, since
        // availableRadius is reassigned above.
        var radius = availableRadius;
        // All three layers receive the same centre, radius and scale, which keeps them concentric.
        Stream.of(lightShadow, darkShadow, dial)
                .forEach(it -> {
                    configureShadow(radius, cx, cy, it);
                });

        Log.d("BaseCompassView", String.format(
                Locale.ROOT, "onMeasure, viewWidth: %d, viewHeight: %d",
                getMeasuredWidth(), getMeasuredHeight()));
        Log.d("BaseCompassView", String.format(
                Locale.ROOT, "onMeasure, dialWidth: %f, dialHeight: %f",
                availableWidth, availableHeight));
        Log.d("BaseCompassView", String.format(
                Locale.ROOT, "onMeasure, radius is: %f", availableRadius));
        Log.d("BaseCompassView", String.format(
                Locale.ROOT, "onMeasure, scale factor is: %f", this.scaleFactor));
    }

    public void setRadius(float radius) {
        this.radius = radius;

        // updateScale refreshes the scale and shadow size. requestLayout then makes onMeasure
        // place the drawables at the new radius.
        updateScale();
        requestLayout();
    }
}
