/*
 * ImageView that uses a ShadowButtonDrawable as its background and measures itself as a body size
 * plus room for the shadow. Construction reads the styled attributes once. If shadow_attrShareFrom
 * names an id already in SharedShadowRegistry, the background is a new drawable built from that
 * stored state. Otherwise a fresh drawable is filled from the normal, hovered and pressed
 * fill-and-shadow groups and the three stroke groups, and it is registered under this view's id
 * when shadow_attrShareable is true. The view is clickable and marks itself pressed on
 * ACTION_DOWN; its public getters and setters forward to the drawable, often under different
 * names.
 */
package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.neumorphism.support.core.R;
import animation.kit.neumorphism.base.util.ViewUtils;

public class ShadowImageView extends ImageView {
    /**
     * Kept only so init can call obtainStyledAttributes after the super constructor returns.
     */
    private final Context context;
    private ShadowButtonDrawable drawable;
    /**
     * Body size in pixels without the shadow; onMeasure adds the shadow extents around it.
     */
    private float bodyWidth;
    private float bodyHeight;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // Clickable views have their pressed state tracked by the framework's touch handling,
        // which later clears the pressed flag that onTouchEvent sets on ACTION_DOWN.
        setClickable(true);
        // Runs after super, so getId already holds the id from the layout attributes when
        // applyShareable registers under it.
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void applyShareable(TypedArray a) {
        // Registers only when the flag is true; a later register with the same id replaces the
        // entry.
        if (a.getBoolean(R.styleable.ShadowImageView_shadow_attrShareable, false)) {
            SharedShadowRegistry.getInstance().register(getId(), drawable);
        }
    }

    private boolean hasSharedSource(TypedArray a) {
        int sourceId = R.styleable.ShadowImageView_shadow_attrShareFrom;
        // Without a shareFrom attribute, this view builds its own drawable.
        if (!a.hasValue(sourceId)) {
            return false;
        } else {
            int number = a.getResourceId(sourceId, 0);
            // Returns false for an id that is not yet registered, so the view falls back to its
            // own attributes; the source view must be inflated first for sharing to take effect.
            return SharedShadowRegistry.getInstance().contains(number);
        }
    }

    private void applyShadowAttributes(TypedArray a) {
        // Defaults to Round's ordinal and is converted back with ShapeType.fromOrdinal below.
        int shapeType = a.getInteger(R.styleable.ShadowImageView_shadow_shapeType,
                ShapeType.Round.ordinal());
        int cornerRadius = a.getDimensionPixelSize(R.styleable.ShadowImageView_shadow_cornerRadius, 0);

        int normalMainColorIntegerId = R.styleable.ShadowImageView_shadow_backgroundColor;
        // Color attributes default to -1 when absent; only the hasValue checks below decide which
        // fill call is made.
        int normalMainColorInteger = a.getColor(normalMainColorIntegerId, -1);

        int normalMainStartColorInteger = a.getColor(R.styleable.ShadowImageView_shadow_gradient_start, -1);

        int normalMainCenterColorIntegerId = R.styleable.ShadowImageView_shadow_gradient_center;
        int normalMainCenterColorInteger = a.getColor(normalMainCenterColorIntegerId, -1);

        int normalMainEndColorInteger = a.getColor(R.styleable.ShadowImageView_shadow_gradient_end, -1);

        // May be null when the attribute is absent; it is parsed below into gradient positions.
        String normalMainColorPos = a.getString(R.styleable.ShadowImageView_shadow_gradientColorPos);

        int normalMainAlphaValue = a.getInteger(R.styleable.ShadowImageView_shadow_gradientAngle, 0);

        int normalShadowColor = a.getColor(R.styleable.ShadowImageView_shadow_shadowColor, -1);

        float normalShadowBlurRadius = a.getDimension(R.styleable.ShadowImageView_shadow_shadowBlur, 0.0f);

        float normalShadowOffsetX = a.getDimension(R.styleable.ShadowImageView_shadow_shadow_offset_x, 0.0f);

        float normalShadowOffsetY = a.getDimension(R.styleable.ShadowImageView_shadow_shadow_offset_y, 0.0f);

        drawable.setShapeType(ShapeType.fromOrdinal(shapeType));
        drawable.setMinRadius(cornerRadius);

        // Fill priority: a single color wins, then a three-color gradient if a center color is
        // set, otherwise a start/end pair in which a missing color stays -1.
        if (a.hasValue(normalMainColorIntegerId)) {
            drawable.setNormalMainColor(normalMainColorInteger);
        } else if (a.hasValue(normalMainCenterColorIntegerId)) {
            drawable.setNormalMainColors3(normalMainStartColorInteger, normalMainCenterColorInteger,
                    normalMainEndColorInteger);
        } else {
            drawable.setNormalMainColorPair(normalMainStartColorInteger, normalMainEndColorInteger);
        }

        float[] normalMainColorPosArray = ViewUtils.parseFloatArray(normalMainColorPos);
        // Three parsed values go to setNormalMainGradient and two go to setNormalMainOffset; null
        // or any other count leaves the positions untouched.
        if (normalMainColorPosArray != null && normalMainColorPosArray.length == 3) {
            drawable.setNormalMainGradient(normalMainColorPosArray[0], normalMainColorPosArray[1],
                    normalMainColorPosArray[2]);
        } else if (normalMainColorPosArray != null && normalMainColorPosArray.length == 2) {
            drawable.setNormalMainOffset(normalMainColorPosArray[0], normalMainColorPosArray[1]);
        }

        // The gradient angle attribute is passed to setNormalMainAlpha.
        drawable.setNormalMainAlpha(normalMainAlphaValue);

        drawable.setNormalShadowBlend(normalShadowColor);

        drawable.setShadowBlurRadius(normalShadowBlurRadius);

        drawable.setShadowOffset(normalShadowOffsetX, normalShadowOffsetY);

        // An absent factor is read as 0 and is still passed on.
        float cornerRadiusFactor = a.getFloat(R.styleable.ShadowImageView_shadow_cornerRadiusFactor, 0f);

        drawable.setHeightRatio(cornerRadiusFactor);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Values come from the layout attributes first, with defStyleAttr and defStyleRes as
        // fallbacks.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowImageView, defStyleAttr, defStyleRes);

        boolean useShared = hasSharedSource(a);
        if (useShared) {
            useSharedDrawable(a);
        } else {
            createDrawable(a);
        }

        // Recycled only after both branches finish, so no read happens on a recycled TypedArray.
        a.recycle();
        // Installed last, so the background is the fully configured drawable from either branch.
        setBackground(drawable);
    }

    private void createDrawable(TypedArray a) {
        // applyShareable runs last so the registered state already holds every attribute value set
        // by the calls before it.
        drawable = new ShadowButtonDrawable();
        readBodySize(a);
        applyShadowAttributes(a);
        applyHoveredAttributes(a);
        applyPressedAttributes(a);
        applyStrokeAttributes(a);
        applyPressedStrokeAttributes(a);
        applyHoveredStrokeAttributes(a);
        applyShareable(a);
    }

    private void useSharedDrawable(TypedArray a) {
        int sourceId;
        sourceId = a.getResourceId(R.styleable.ShadowImageView_shadow_attrShareFrom, 0);

        // hasSharedSource has already confirmed the id, so the exception only guards against a
        // missing entry. Body size attributes are not read on this branch, so bodyWidth and
        // bodyHeight stay 0.
        drawable = SharedShadowRegistry.getInstance()
                .get(sourceId)
                .orElseThrow(() -> new RuntimeException("The shared ID does not exist."));
    }

    /**
     * Hovered counterpart of applyShadowAttributes: it uses the same fill priority, the same
     * two-or-three position rule and the same -1 and 0 defaults, but sets no shape or corner
     * values.
     */
    private void applyHoveredAttributes(TypedArray a) {
        int hoveredMainColorIntegerId = R.styleable.ShadowImageView_shadow_backgroundHoveredColor;
        int hoveredMainColorInteger = a.getColor(hoveredMainColorIntegerId, -1);

        int hoveredMainStartColorInteger = a.getColor(R.styleable.ShadowImageView_shadow_hovered_gradient_start, -1);

        int hoveredMainCenterColorIntegerId = R.styleable.ShadowImageView_shadow_hovered_gradient_center;
        int hoveredMainCenterColorInteger = a.getColor(hoveredMainCenterColorIntegerId, -1);

        int hoveredMainEndColorInteger = a.getColor(R.styleable.ShadowImageView_shadow_hovered_gradient_end, -1);

        String hoveredMainColorPos = a.getString(R.styleable.ShadowImageView_shadow_hovered_gradientColorPos);

        int hoveredMainAlphaValue = a.getInteger(R.styleable.ShadowImageView_shadow_hovered_gradientAngle, 0);

        int hoveredShadowColor = a.getColor(R.styleable.ShadowImageView_shadow_hovered_shadowColor, -1);

        float hoveredShadowBlurRadius = a.getDimension(R.styleable.ShadowImageView_shadow_hovered_shadowBlur, 0.0f);

        float hoveredShadowOffsetX = a.getDimension(R.styleable.ShadowImageView_shadow_hovered_shadow_offset_x, 0.0f);

        float hoveredShadowOffsetY = a.getDimension(R.styleable.ShadowImageView_shadow_hovered_shadow_offset_y, 0.0f);

        if (a.hasValue(hoveredMainColorIntegerId)) {
            drawable.setHoveredMainColor(hoveredMainColorInteger);
        } else if (a.hasValue(hoveredMainCenterColorIntegerId)) {
            drawable.setHoveredMainColors3(hoveredMainStartColorInteger, hoveredMainCenterColorInteger,
                    hoveredMainEndColorInteger);
        } else {
            drawable.setHoveredMainColorPair(hoveredMainStartColorInteger, hoveredMainEndColorInteger);
        }

        float[] hoveredMainColorPosArray = ViewUtils.parseFloatArray(hoveredMainColorPos);
        if (hoveredMainColorPosArray != null && hoveredMainColorPosArray.length == 3) {
            drawable.setHoveredMainGradient(hoveredMainColorPosArray[0], hoveredMainColorPosArray[1],
                    hoveredMainColorPosArray[2]);
        } else if (hoveredMainColorPosArray != null && hoveredMainColorPosArray.length == 2) {
            drawable.setHoveredMainOffset(hoveredMainColorPosArray[0], hoveredMainColorPosArray[1]);
        }

        // The hovered gradient angle is passed to setHoveredMainAlpha.
        drawable.setHoveredMainAlpha(hoveredMainAlphaValue);

        drawable.setHoveredShadowBlend(hoveredShadowColor);

        drawable.setHoveredShadowBlurRadius(hoveredShadowBlurRadius);

        drawable.setHoveredShadowOffset(hoveredShadowOffsetX, hoveredShadowOffsetY);
    }

    /**
     * Hovered stroke group: a single color, a three-color gradient or a start/end pair as in the
     * fill groups, then width and angle.
     */
    private void applyHoveredStrokeAttributes(TypedArray a) {
        int hoveredInnerColorIntegerId = R.styleable.ShadowImageView_shadow_hoveredStrokeColor;
        int hoveredInnerColorInteger = a.getColor(hoveredInnerColorIntegerId, -1);

        int hoveredInnerPressStartColorInteger = a.getColor(
                R.styleable.ShadowImageView_shadow_hovered_strokeGradient_start, -1);

        int hoveredInnerPressCenterColorId = R.styleable.ShadowImageView_shadow_hovered_strokeGradient_center;
        int hoveredInnerPressCenterColorInteger = a.getColor(hoveredInnerPressCenterColorId, -1);

        int hoveredInnerPressEndColorInteger = a.getColor(
                R.styleable.ShadowImageView_shadow_hovered_strokeGradient_end, -1);

        // Stroke width in pixels, later passed to setHoveredInnerBlur.
        float hoveredInnerWidthValue = a.getDimension(R.styleable.ShadowImageView_shadow_hoveredStrokeWidth, 0.0f);

        String hoveredInnerColorPos = a.getString(R.styleable.ShadowImageView_shadow_hovered_strokeGradientColorPos);

        int hoveredInnerAlphaValue = a.getInteger(R.styleable.ShadowImageView_shadow_hovered_strokeGradientAngle, 0);

        if (a.hasValue(hoveredInnerColorIntegerId)) {
            drawable.setHoveredInnerColor(hoveredInnerColorInteger);
        } else if (a.hasValue(hoveredInnerPressCenterColorId)) {
            drawable.setHoveredInnerColors3(hoveredInnerPressStartColorInteger, hoveredInnerPressCenterColorInteger,
                    hoveredInnerPressEndColorInteger);
        } else {
            drawable.setHoveredInnerColorPair(hoveredInnerPressStartColorInteger, hoveredInnerPressEndColorInteger);
        }

        float[] hoveredInnerColorPosArray = ViewUtils.parseFloatArray(hoveredInnerColorPos);
        if (hoveredInnerColorPosArray != null && hoveredInnerColorPosArray.length == 3) {
            drawable.setHoveredInnerGradient(hoveredInnerColorPosArray[0], hoveredInnerColorPosArray[1],
                    hoveredInnerColorPosArray[2]);
        } else if (hoveredInnerColorPosArray != null && hoveredInnerColorPosArray.length == 2) {
            drawable.setHoveredInnerOffset(hoveredInnerColorPosArray[0], hoveredInnerColorPosArray[1]);
        }

        drawable.setHoveredInnerBlur(hoveredInnerWidthValue);

        drawable.setHoveredInnerAlpha(hoveredInnerAlphaValue);
    }

    /**
     * Pressed counterpart of the fill-and-shadow group, plus the cover color used for the pressed
     * ring.
     */
    private void applyPressedAttributes(TypedArray a) {
        int pressedMainColorIntegerId = R.styleable.ShadowImageView_shadow_backgroundPressedColor;
        int pressedMainColorInteger = a.getColor(pressedMainColorIntegerId, -1);

        int pressedMainStartColorInteger = a.getColor(R.styleable.ShadowImageView_shadow_pressed_gradient_start, -1);

        int pressedMainCenterColorIntegerId = R.styleable.ShadowImageView_shadow_pressed_gradient_center;
        int pressedMainCenterColorInteger = a.getColor(pressedMainCenterColorIntegerId, -1);

        int pressedMainEndColorInteger = a.getColor(R.styleable.ShadowImageView_shadow_pressed_gradient_end, -1);

        String pressedMainColorPos = a.getString(R.styleable.ShadowImageView_shadow_pressed_gradientColorPos);

        int pressedMainAlphaInteger = a.getInteger(R.styleable.ShadowImageView_shadow_pressed_gradientAngle, 0);

        int pressedShadowColor = a.getColor(R.styleable.ShadowImageView_shadow_pressed_shadowColor, -1);

        float pressedShadowBlurRadius = a.getDimension(R.styleable.ShadowImageView_shadow_pressed_shadowBlur, 0.0f);

        float pressedShadowOffsetX = a.getDimension(R.styleable.ShadowImageView_shadow_pressed_shadow_offset_x, 0.0f);

        float pressedShadowOffsetY = a.getDimension(R.styleable.ShadowImageView_shadow_pressed_shadow_offset_y, 0.0f);

        if (a.hasValue(pressedMainColorIntegerId)) {
            drawable.setPressedMainColor(pressedMainColorInteger);
        } else if (a.hasValue(pressedMainCenterColorIntegerId)) {
            drawable.setPressedMainColors3(pressedMainStartColorInteger, pressedMainCenterColorInteger,
                    pressedMainEndColorInteger);
        } else {
            drawable.setPressedMainColorPair(pressedMainStartColorInteger, pressedMainEndColorInteger);
        }

        float[] pressedMainColorPosArrays = ViewUtils.parseFloatArray(pressedMainColorPos);
        if (pressedMainColorPosArrays != null && pressedMainColorPosArrays.length == 3) {
            drawable.setPressedMainGradient(pressedMainColorPosArrays[0], pressedMainColorPosArrays[1],
                    pressedMainColorPosArrays[2]);
        } else if (pressedMainColorPosArrays != null && pressedMainColorPosArrays.length == 2) {
            drawable.setPressedMainOffset(pressedMainColorPosArrays[0], pressedMainColorPosArrays[1]);
        }

        drawable.setPressedMainAlpha(pressedMainAlphaInteger);

        drawable.setPressedShadowBlend(pressedShadowColor);

        drawable.setPressedShadowBlurRadius(pressedShadowBlurRadius);

        drawable.setPressedShadowOffset(pressedShadowOffsetX, pressedShadowOffsetY);

        // Cover color defaults to 0, a fully transparent ARGB value, unlike the -1 used by the
        // other color attributes.
        int pressedMaskColorInteger = a.getColor(R.styleable.ShadowImageView_shadow_coverColor, 0);
        drawable.setPressedRingColor(pressedMaskColorInteger);
    }

    /**
     * Pressed stroke group: the width attribute feeds setPressedInnerBlur and the angle feeds
     * setPressedInnerAlpha.
     */
    private void applyPressedStrokeAttributes(TypedArray a) {
        int pressedInnerColorIntegerId = R.styleable.ShadowImageView_shadow_pressedStrokeColor;
        int pressedInnerColor = a.getColor(pressedInnerColorIntegerId, -1);

        int pressedInnerStartPressColorInteger = a.getColor(
                R.styleable.ShadowImageView_shadow_pressed_strokeGradient_start, -1);

        int pressedInnerCenterColorId = R.styleable.ShadowImageView_shadow_pressed_strokeGradient_center;

        int pressedInnerCenterColorInteger = a.getColor(pressedInnerCenterColorId, -1);

        int pressedInnerEndColorInteger = a.getColor(
                R.styleable.ShadowImageView_shadow_pressed_strokeGradient_end, -1);

        String pressedInnerColorPos = a.getString(R.styleable.ShadowImageView_shadow_pressed_strokeGradientColorPos);

        float pressedInnerBlur = a.getDimension(R.styleable.ShadowImageView_shadow_pressedStrokeWidth, 0.0f);

        int pressedInnerAlphaValue = a.getInteger(R.styleable.ShadowImageView_shadow_pressed_strokeGradientAngle, 0);

        if (a.hasValue(pressedInnerColorIntegerId)) {
            drawable.setPressedInnerColor(pressedInnerColor);
        } else if (a.hasValue(pressedInnerCenterColorId)) {
            drawable.setPressedInnerColors3(pressedInnerStartPressColorInteger, pressedInnerCenterColorInteger,
                    pressedInnerEndColorInteger);
        } else {
            drawable.setPressedInnerColorPair(pressedInnerStartPressColorInteger, pressedInnerEndColorInteger);
        }

        float[] pressedInnerColorPosArrays = ViewUtils.parseFloatArray(pressedInnerColorPos);
        if (pressedInnerColorPosArrays != null && pressedInnerColorPosArrays.length == 3) {
            drawable.setPressedInnerGradient(pressedInnerColorPosArrays[0], pressedInnerColorPosArrays[1],
                    pressedInnerColorPosArrays[2]);
        } else if (pressedInnerColorPosArrays != null && pressedInnerColorPosArrays.length == 2) {
            drawable.setPressedInnerOffset(pressedInnerColorPosArrays[0], pressedInnerColorPosArrays[1]);
        }

        drawable.setPressedInnerBlur(pressedInnerBlur);

        drawable.setPressedInnerAlpha(pressedInnerAlphaValue);
    }

    /**
     * Normal-state stroke group, following the same color priority and position rule as the fill
     * groups.
     */
    private void applyStrokeAttributes(TypedArray a) {
        int normalInnerColorIntegerId = R.styleable.ShadowImageView_shadow_strokeColor;
        int normalInnerColorInteger = a.getColor(normalInnerColorIntegerId, -1);

        int normalInnerStartColorInteger = a.getColor(R.styleable.ShadowImageView_shadow_strokeGradient_start,
                -1);

        int normalInnerCenterColorIntegerId = R.styleable.ShadowImageView_shadow_strokeGradient_center;
        int normalInnerCenterColorInteger = a.getColor(normalInnerCenterColorIntegerId, -1);

        int normalInnerEndColorInteger = a.getColor(R.styleable.ShadowImageView_shadow_strokeGradient_end, -1);

        String normalInnerColorPos = a.getString(R.styleable.ShadowImageView_shadow_strokeGradientColorPos);

        float normalInnerBlurInteger = a.getDimension(R.styleable.ShadowImageView_shadow_strokeWidth, 0.0f);

        int normalInnerAlphaInteger = a.getInteger(R.styleable.ShadowImageView_shadow_strokeGradientAngle, 0);
        if (a.hasValue(normalInnerColorIntegerId)) {
            drawable.setNormalInnerColor(normalInnerColorInteger);
        } else if (a.hasValue(normalInnerCenterColorIntegerId)) {
            drawable.setNormalInnerColors3(normalInnerStartColorInteger, normalInnerCenterColorInteger,
                    normalInnerEndColorInteger);
        } else {
            drawable.setNormalInnerColorPair(normalInnerStartColorInteger, normalInnerEndColorInteger);
        }
        float[] normalInnerColorPosArrays = ViewUtils.parseFloatArray(normalInnerColorPos);
        if (normalInnerColorPosArrays != null && normalInnerColorPosArrays.length == 3) {
            drawable.setNormalInnerGradient(normalInnerColorPosArrays[0], normalInnerColorPosArrays[1],
                    normalInnerColorPosArrays[2]);
        } else if (normalInnerColorPosArrays != null && normalInnerColorPosArrays.length == 2) {
            drawable.setNormalInnerOffset(normalInnerColorPosArrays[0], normalInnerColorPosArrays[1]);
        }
        drawable.setNormalInnerBlur(normalInnerBlurInteger);
        drawable.setNormalInnerAlpha(normalInnerAlphaInteger);
    }

    /**
     * Body size; both default to 0.
     */
    private void readBodySize(TypedArray a) {
        final float defaultBodyWidth = 0f;
        final float defaultBodyHeight = 0f;
        // getDimension converts dp or sp units to pixels; onMeasure later truncates these values
        // to int.
        bodyWidth = a.getDimension(R.styleable.ShadowImageView_shadow_bodyWidth, defaultBodyWidth);
        bodyHeight = a.getDimension(R.styleable.ShadowImageView_shadow_bodyHeight, defaultBodyHeight);
    }

    public float getBodyHeight() {
        return bodyHeight;
    }

    public float getBodyWidth() {
        return bodyWidth;
    }

    /**
     * Reads back the single fill color set by setColor or by the backgroundColor attribute.
     */
    public int getColor() {
        return drawable.getNormalMainColor();
    }

    public float getCornerRadius() {
        return drawable.getMinRadius();
    }

    public int getCoverColor() {
        return drawable.getPressedRingColor();
    }

    /**
     * Reads the value stored through setNormalMainAlpha, which the gradient angle attribute and
     * setGradientAngle write.
     */
    public int getGradientAngle() {
        return drawable.getNormalMainAlpha();
    }

    public int[] getGradientColor() {
        return drawable.getNormalMainColors();
    }

    public float[] getGradientColorPos() {
        return drawable.getNormalMainStops();
    }

    public int getHoveredColor() {
        return drawable.getHoveredMainColor();
    }

    public int getHoveredGradientAngle() {
        return drawable.getHoveredMainAlpha();
    }

    public int[] getHoveredGradientColor() {
        return drawable.getHoveredMainColors();
    }

    public float[] getHoveredGradientColorPos() {
        return drawable.getHoveredMainStops();
    }

    public float getHoveredShadowBlurRadius() {
        return drawable.getHoveredShadowBlurRadius();
    }

    /**
     * Reads through getHoveredShadowSize, while setHoveredShadowColor writes through
     * setHoveredShadowBlend.
     */
    public int getHoveredShadowColor() {
        return drawable.getHoveredShadowSize();
    }

    public float getHoveredShadowOffsetX() {
        return drawable.getHoveredShadowOffsetX();
    }

    public float getHoveredShadowOffsetY() {
        return drawable.getHoveredShadowOffsetY();
    }

    public int getHoveredStrokeColor() {
        return drawable.getHoveredInnerColor();
    }

    public int getHoveredStrokeGradientAngle() {
        return drawable.getHoveredInnerAlpha();
    }

    public int[] getHoveredStrokeGradientColor() {
        return drawable.getHoveredInnerColors();
    }

    public float[] getHoveredStrokeGradientColorPos() {
        return drawable.getHoveredInnerStops();
    }

    public float getHoveredStrokeWidth() {
        return drawable.getHoveredInnerBlur();
    }

    public int getPressedColor() {
        return drawable.getPressedMainColor();
    }

    public int getPressedGradientAngle() {
        return drawable.getPressedMainAlpha();
    }

    public int[] getPressedGradientColor() {
        return drawable.getPressedMainColors();
    }

    public float[] getPressedGradientColorPos() {
        return drawable.getPressedMainStops();
    }

    public float getPressedShadowBlurRadius() {
        return drawable.getPressedShadowBlurRadius();
    }

    /**
     * Reads through getPressedShadowSize, while setPressedShadowColor writes through
     * setPressedShadowBlend.
     */
    public int getPressedShadowColor() {
        return drawable.getPressedShadowSize();
    }

    public float getPressedShadowOffsetX() {
        return drawable.getPressedShadowOffsetX();
    }

    public float getPressedShadowOffsetY() {
        return drawable.getPressedShadowOffsetY();
    }

    public int getPressedStrokeColor() {
        return drawable.getPressedInnerColor();
    }

    public int getPressedStrokeGradientAngle() {
        return drawable.getPressedInnerAlpha();
    }

    public int[] getPressedStrokeGradientColor() {
        return drawable.getPressedInnerColors();
    }

    public float[] getPressedStrokeGradientColorPos() {
        return drawable.getPressedInnerStops();
    }

    public float getPressedStrokeWidth() {
        return drawable.getPressedInnerBlur();
    }

    public float getShadowBlurRadius() {
        return drawable.getShadowBlurRadius();
    }

    /**
     * Unlike the hovered and pressed shadow color getters, this reads the normal shadow layer
     * directly from the drawable's shared state.
     */
    public int getShadowColor() {
        return drawable.getConfig().shadowState.getShadowColor();
    }

    public float getShadowOffsetX() {
        return drawable.getShadowOffsetX();
    }

    public float getShadowOffsetY() {
        return drawable.getShadowOffsetY();
    }

    public ShapeType getShapeType() {
        return drawable.getShapeType();
    }

    public int getStrokeColor() {
        return drawable.getNormalInnerColor();
    }

    public int getStrokeGradientAngle() {
        return drawable.getNormalInnerAlpha();
    }

    public int[] getStrokeGradientColor() {
        return drawable.getNormalInnerColors();
    }

    public float[] getStrokeGradientColorPos() {
        return drawable.getNormalInnerStops();
    }

    public float getStrokeWidth() {
        return drawable.getNormalInnerBlur();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 100x60 body with extents 16 and 20 adds 2 * 20 on each axis, giving 140x100
        // before the measure specs are applied.
        final int shadowExtentX = drawable.getExtentX();
        final int shadowExtentY = drawable.getExtentY();
        // 主体尺寸两侧各留出阴影外延的空间
        int desiredWidth = (int) bodyWidth + Math.max(shadowExtentX, shadowExtentY) * 2;
        int desiredHeight = (int) bodyHeight + Math.max(shadowExtentX, shadowExtentY) * 2;
        // resolveSize keeps an EXACTLY spec's size, caps the desired size at an AT_MOST limit, and
        // uses the desired size unchanged when the spec is UNSPECIFIED.
        setMeasuredDimension(ImageView.resolveSize(desiredWidth, widthMeasureSpec),
                ImageView.resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sets pressed at once on ACTION_DOWN, even in scrolling containers where the framework
        // would delay it; up, cancel and every other action are left to super, which also clears
        // the pressed state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            default:
                break;
        }
        // Passing the event on keeps click listeners and press release working.
        return super.onTouchEvent(event);
    }

    public void setBodyHeight(float bodyHeight) {
        // requestLayout is needed because onMeasure derives the view size from the body size.
        this.bodyHeight = bodyHeight;
        requestLayout();
    }

    public void setBodyWidth(float bodyWidth) {
        this.bodyWidth = bodyWidth;
        requestLayout();
    }

    public void setColor(@ColorInt int color) {
        drawable.setNormalMainColor(color);
    }

    public void setCornerRadius(float radius) {
        // Negative radii are ignored, and the current radius is kept.
        if (radius >= 0f) {
            drawable.setMinRadius(radius);
        }
    }

    /**
     * No range check is done here; the value goes straight to setHeightRatio.
     */
    public void setCornerRadiusFactor(float cornerRadiusFactor) {
        drawable.setHeightRatio(cornerRadiusFactor);
    }

    public void setCoverColor(@ColorInt int coverColor) {
        drawable.setPressedRingColor(coverColor);
    }

    /**
     * The angle is stored through setNormalMainAlpha and read back by getGradientAngle.
     */
    public void setGradientAngle(int alpha) {
        drawable.setNormalMainAlpha(alpha);
    }

    public void setHoveredColor(@ColorInt int hoveredColor) {
        drawable.setHoveredMainColor(hoveredColor);
    }

    public void setHoveredGradientAngle(int hoveredGradientAngle) {
        drawable.setHoveredMainAlpha(hoveredGradientAngle);
    }

    public void setHoveredShadowBlurRadius(float hoveredShadowBlurRadius) {
        drawable.setHoveredShadowBlurRadius(hoveredShadowBlurRadius);
    }

    /**
     * Writes through setHoveredShadowBlend; getHoveredShadowColor reads through
     * getHoveredShadowSize.
     */
    public void setHoveredShadowColor(@ColorInt int hoveredShadowColor) {
        drawable.setHoveredShadowBlend(hoveredShadowColor);
    }

    public void setHoveredStrokeColor(@ColorInt int hoveredStrokeColor) {
        drawable.setHoveredInnerColor(hoveredStrokeColor);
    }

    public void setHoveredStrokeGradientAngle(int hoveredStrokeGradientAngle) {
        drawable.setHoveredInnerAlpha(hoveredStrokeGradientAngle);
    }

    public void setHoveredStrokeWidth(float hoveredStrokeWidth) {
        drawable.setHoveredInnerBlur(hoveredStrokeWidth);
    }

    public void setPressedColor(@ColorInt int pressedColor) {
        drawable.setPressedMainColor(pressedColor);
    }

    public void setPressedGradientAngle(int pressedGradientAngle) {
        drawable.setPressedMainAlpha(pressedGradientAngle);
    }

    public void setPressedShadowBlurRadius(float pressedShadowBlurRadius) {
        drawable.setPressedShadowBlurRadius(pressedShadowBlurRadius);
    }

    public void setPressedShadowColor(@ColorInt int pressedShadowColor) {
        drawable.setPressedShadowBlend(pressedShadowColor);
    }

    public void setPressedStrokeColor(@ColorInt int pressedStrokeColor) {
        drawable.setPressedInnerColor(pressedStrokeColor);
    }

    public void setPressedStrokeGradientAngle(int pressedStrokeGradientAngle) {
        drawable.setPressedInnerAlpha(pressedStrokeGradientAngle);
    }

    public void setPressedStrokeWidth(float pressedStrokeWidth) {
        drawable.setPressedInnerBlur(pressedStrokeWidth);
    }

    public void setShadowBlurRadius(float shadowBlurRadius) {
        drawable.setShadowBlurRadius(shadowBlurRadius);
    }

    /**
     * Writes the normal shadow color through setNormalShadowBlend; getShadowColor reads it from
     * the shadow layer of the shared state.
     */
    public void setShadowColor(@ColorInt int shadowColor) {
        drawable.setNormalShadowBlend(shadowColor);
    }

    public void setShapeType(@NonNull ShapeType shapeType) {
        drawable.setShapeType(shapeType);
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        drawable.setNormalInnerColor(strokeColor);
    }

    public void setStrokeGradientAngle(int strokeGradientAngle) {
        drawable.setNormalInnerAlpha(strokeGradientAngle);
    }

    /**
     * 设置阴影按钮的内描边宽度。
     *
     * @param strokeWidth 内描边宽度。
     */
    public void setStrokeWidth(float strokeWidth) {
        drawable.setNormalInnerBlur(strokeWidth);
    }
}
