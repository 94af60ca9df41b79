/*
 * Builds a round clock face from layered drawables read from a style: light shadow, dark shadow
 * and dial, plus an optional inner dial, inner shadow and stroke. setStyle creates the layers and
 * then calls updateScale, which derives a scale factor from the requested radius against a 126 dp
 * reference and reserves margin for the shadows. onMeasure picks the final radius that fits,
 * recomputes the scale and centers every layer in the view. onDraw paints the outer list and then
 * the inner list. Subclasses read getRadius and getScaleFactor after calling super.onMeasure.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import app.neumorphism.support.core.R;
import animation.kit.neumorphism.base.util.ViewUtils;

import com.huawei.animationkit.neumorphism.effects.DialDrawable;
import com.huawei.animationkit.neumorphism.effects.HighlightLayer;
import com.huawei.animationkit.neumorphism.effects.InnerShadowLayer;
import com.huawei.animationkit.neumorphism.effects.ShadowDrawable;
import com.huawei.animationkit.neumorphism.effects.ShadowEffect;
import com.huawei.animationkit.neumorphism.view.BaseView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The base class defines the primary behaviour for Neumorphism clock Views.
 */
public class BaseClockView extends BaseView {
    /**
     * Set in the constructor before setStyle runs, because setStyle and updateScale read it.
     */
    private Context context;
    private HighlightLayer innerStroke;
    private ShadowDrawable innerDial;
    private InnerShadowLayer innerShadow;
    /**
     * radius is the value used for layout. specifiedRadius is the requested one, where 0 means
     * none was given and the largest fitting radius is used.
     */
    private float radius;
    private float specifiedRadius;
    private ShadowDrawable lightShadow;
    private ShadowDrawable darkShadow;
    private DialDrawable dial;
    /**
     * The 126 dp reference in pixels, set by updateScale; radius divided by it gives scaleFactor.
     */
    private int referenceSize;
    /**
     * Each list is drawn in order, so later entries paint over earlier ones.
     */
    private List<ShadowEffect> mainDrawables;
    private List<ShadowEffect> innerDrawables;
    /**
     * These widths hold the shadow margin in unscaled pixels and are multiplied by scaleFactor
     * where they size the view.
     */
    private float contentWidth;
    private float contentHeight;
    private float scaleFactor;

    public BaseClockView(Context context) {
        this(context, null);
    }

    public BaseClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.NeumorphismTimer);
    }

    /**
     * defStyleRes is also the dial's style, given to setStyle.
     */
    public BaseClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // setStyle can be overridden, so a subclass version runs here.
        setStyle(defStyleRes);
    }

    private void initInnerLayers(Context context, TypedArray a) {
        // The inner layers are built only when all three inner attributes are present. Otherwise
        // the inner list is empty and the inner getters return null.
        final boolean hasInnerClockValue = a.hasValue(R.styleable.BaseClockView_optional_clockInnerStroke) &&
                a.hasValue(R.styleable.BaseClockView_optional_clockInnerDial) &&
                a.hasValue(R.styleable.BaseClockView_optional_clockInnerShadow);

        if (hasInnerClockValue) {
            int innerStrokeOfClock = a.getResourceId(R.styleable.BaseClockView_optional_clockInnerStroke, 0);
            int innerDialOfClock = a.getResourceId(R.styleable.BaseClockView_optional_clockInnerDial, 0);
            int innerShadowOfClock = a.getResourceId(R.styleable.BaseClockView_optional_clockInnerShadow, 0);
            innerStroke = new HighlightLayer(context, innerStrokeOfClock);
            innerDial = new ShadowDrawable(context, innerDialOfClock);
            innerShadow = new InnerShadowLayer(context, innerShadowOfClock);
            // The stroke comes last so it paints over the inner dial and its shadow.
            innerDrawables = Arrays.asList(innerDial, innerShadow, innerStroke);
        } else {
            innerDrawables = Collections.emptyList();
        }
    }

    private void initOuterLayers(Context context, TypedArray a) { //NOSONAR
        // Without a radius attribute, specifiedRadius keeps its earlier value, which starts at 0.
        if (a.hasValue(R.styleable.BaseClockView_radius)) {
            specifiedRadius = a.getDimensionPixelSize(R.styleable.BaseClockView_radius, 0);
            radius = specifiedRadius;
        }
        // A missing attribute yields resource id 0, which is passed on to the layer constructor as
        // is.
        int lightShadowOfClock = a.getResourceId(R.styleable.BaseClockView_clockLightShadow, 0);
        int darkShadowOfClock = a.getResourceId(R.styleable.BaseClockView_clockDarkShadow, 0);
        int dialOfClock = a.getResourceId(R.styleable.BaseClockView_clockDial, 0);
        lightShadow = new ShadowDrawable(context, lightShadowOfClock);
        darkShadow = new ShadowDrawable(context, darkShadowOfClock);
        dial = new DialDrawable(context, dialOfClock);
        // The light shadow is drawn first, then the dark shadow, then the dial on top.
        mainDrawables = Arrays.asList(lightShadow, darkShadow, dial);
        Log.d("BaseClockView", String.format(Locale.ROOT, "init, specified radius is: %f", specifiedRadius));
    }

    private void layoutInnerDrawable(float radius, float centerX, float centerY, ShadowEffect drawable) {
        // Inner layers take the radius passed in, whereas layoutMainDrawable uses the radius
        // field.
        drawable.setRadius(radius);
        drawable.setCenterX(centerX);
        drawable.setCenterY(centerY);
        // Width and height are both the diameter. The calls chain because setWidth returns the
        // ShadowEffect.
        drawable.setWidth(radius * 2).setHeight(radius * 2);
        drawable.setScale(scaleFactor);
    }

    private void layoutMainDrawable(float centerX, float centerY, ShadowEffect drawable) {
        drawable.setRadius(radius);
        drawable.setCenterX(centerX);
        drawable.setCenterY(centerY);
        drawable.setWidth(radius * 2).setHeight(radius * 2);
        drawable.setScale(scaleFactor);
    }

    protected ShadowDrawable getDarkShadow() {
        return darkShadow;
    }

    protected DialDrawable getDial() {
        return dial;
    }

    public float getDialOffsetY() {
        // Example: a contentHeight of 40 at scale 0.5 gives 10.
        float offsetY = contentHeight / 2 * scaleFactor;
        Log.d("BaseClockView", String.format(Locale.ROOT, "offsetY is: %f", offsetY));
        return offsetY;
    }

    protected ShadowDrawable getInnerDial() {
        return innerDial;
    }

    protected InnerShadowLayer getInnerShadow() {
        return innerShadow;
    }

    protected HighlightLayer getInnerStroke() {
        return innerStroke;
    }

    protected ShadowDrawable getLightShadow() {
        return lightShadow;
    }

    public float getRadius() {
        return radius;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    protected void updateScale() {
        referenceSize = ViewUtils.dpToPx(context, 126);
        // Example: 126 dp is 378 px at density 3, so a specified radius of 189 gives scale 0.5.
        // With no specified radius the scale is 0 until onMeasure recomputes it.
        scaleFactor = computeRatio(referenceSize, specifiedRadius);
        // The content size is the diameter; BaseView adds the shadow size to it when measuring.
        setSize(specifiedRadius * 2, specifiedRadius * 2);
        // Calculate the shadow size from the offsets and blur of both shadows.
        contentWidth = Math.max(Math.abs(lightShadow.getOffsetX()) + 1.5f * lightShadow.getBlur(),
                Math.abs(darkShadow.getOffsetX()) + 1.5f * darkShadow.getBlur()) * 2;
        // Example: a light shadow with offset 10 and blur 20 needs 10 + 30 = 40. A dark shadow
        // with offset -8 and blur 10 needs 8 + 15 = 23. The larger value, 40, doubled for both
        // sides, gives 80.
        contentHeight = Math.max(Math.abs(lightShadow.getOffsetY()) + 1.5f * lightShadow.getBlur(),
                Math.abs(darkShadow.getOffsetY()) + 1.5f * darkShadow.getBlur()) * 2;

        setShadowSize(contentWidth * scaleFactor, contentHeight * scaleFactor);
        Log.d("BaseClockView", String.format(Locale.ROOT, "init, scale factor is: %f", scaleFactor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inner layers are drawn after the outer ones, so they sit over the dial.
        mainDrawables.forEach(drawable -> drawable.draw(canvas));
        innerDrawables.forEach(drawable -> drawable.draw(canvas));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure uses the sizes from setSize and setShadowSize and rounds them up to
        // even numbers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measuredCenterX = this.getMeasuredWidth() / 2.0f;
        float measuredCenterY = this.getMeasuredHeight() / 2.0f;
        // computeWidth splits the measured width in the ratio 2 × reference to shadow margin.
        // Example: measured 458, reference 378 and margin 80 give 458 × 378 / 458 = 378, so
        // maxRadius is 189.
        float dialWidth = computeWidth(this, referenceSize * 2, contentWidth);
        float dialHeight = computeHeight(this, referenceSize * 2, contentHeight);
        float maxRadius = Math.min(dialWidth, dialHeight) / 2;
        // A specified radius is used only when it is nonzero and fits. Example: with a specified
        // 200 and a max of 189, the radius becomes 189.
        radius = specifiedRadius != 0 && !(specifiedRadius > maxRadius) ? specifiedRadius : maxRadius;
        // The scale is recomputed from the final radius, so every layer and subclass sees the
        // fitted value.
        scaleFactor = BaseView.computeRatio(referenceSize, radius);
        mainDrawables.forEach(drawable -> layoutMainDrawable(measuredCenterX, measuredCenterY, drawable));

        final float hourHandRadius = 6;
        // Inner layers are inset by 6 dp times the scale, e.g. radius 189 at density 3 and scale
        // 0.5 gives 189 − 9 = 180.
        float handRadius = radius - ViewUtils.dpToPx(context, hourHandRadius) * getScaleFactor();
        innerDrawables.forEach(drawable -> layoutInnerDrawable(handRadius, measuredCenterX, measuredCenterY, drawable));

        Locale rootLocale = Locale.ROOT;
        Log.d("BaseClockView", String.format(rootLocale, "onMeasure, viewWidth: %d, viewHeight: %d",
                this.getMeasuredWidth(), this.getMeasuredHeight()));
        Log.d("BaseClockView", String.format(rootLocale, "onMeasure, dialWidth: %f, dialHeight: %f",
                dialWidth, dialHeight));
        Log.d("BaseClockView", String.format(rootLocale, "onMeasure, radius is: %f", radius));
        Log.d("BaseClockView", String.format(rootLocale, "onMeasure, scale factor is: %f", scaleFactor));
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Both fields are set so that updateScale uses the new value, and requestLayout makes
        // onMeasure clamp it again.
        specifiedRadius = radius;
        updateScale();
        requestLayout();
        Locale rootLocale = Locale.ROOT;
        Log.d("BaseClockView", String.format(rootLocale, "set radius, radius: %f, scale factor: %f",
                radius, scaleFactor));
    }

    public void setStyle(int style) {
        TypedArray a = context.obtainStyledAttributes(style, R.styleable.BaseClockView); //NOSONAR
        // The outer layers must exist before updateScale reads the shadow offsets and blur. Each
        // call replaces all layer objects and both lists.
        initOuterLayers(context, a);
        initInnerLayers(context, a);
        a.recycle();
        updateScale();
        requestLayout();
        invalidate();
    }
}
