package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import app.neumorphism.support.core.R;
import animation.kit.neumorphism.base.util.ViewUtils;

/**
 * The Shadow Button class.
 */
public class ShadowButton extends Button {

    private ShadowButtonDrawable drawable;

    private final Context context;

    /**
     * The height of the button body.
     * <p>
     * 按钮主体的高度。
     */
    private float bodyHeight;

    private float bodyWidth;

    public ShadowButton(Context context) {
        this(context, null);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShadowButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setClickable(true);
        readStyle(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Registration uses getId() after the super constructor has run, so the id comes from the
     * layout's android:id. A view without an id registers under View.NO_ID.
     */
    private void applyShareable(TypedArray ta) {
        if (ta.getBoolean(R.styleable.ShadowButton_shadow_attrShareable, false)) {
            SharedShadowRegistry.getInstance().register(getId(), drawable);
        }
    }

    /**
     * This returns true only when shareFrom is set and its id is already registered. A source
     * declared later than this view, or one not marked shareable, falls back to a private
     * drawable.
     */
    private boolean tryLoadSharedDrawable(TypedArray ta) {
        if (ta.hasValue(R.styleable.ShadowButton_shadow_attrShareFrom)) {
            int sharedId = ta.getResourceId(R.styleable.ShadowButton_shadow_attrShareFrom, 0);
            return SharedShadowRegistry.getInstance().contains(sharedId);
        }
        return false;
    }

    /**
     * Every color defaults to white, and blur and offsets default to 0, when the attribute is
     * absent.
     */
    private void applyShapeAttributes(TypedArray ta) {
        // The default shape is Round. A stored value outside 0..1 makes fromOrdinal throw.
        int shapeTypeOrdinal = ta.getInteger(R.styleable.ShadowButton_shadow_shapeType, ShapeType.Round.ordinal());
        int shapeCornerRadius = ta.getDimensionPixelSize(R.styleable.ShadowButton_shadow_cornerRadius, 0);
        int shapeColor = ta.getColor(R.styleable.ShadowButton_shadow_backgroundColor, Color.WHITE);
        int shapeGradientStartColor = ta.getColor(R.styleable.ShadowButton_shadow_gradient_start, Color.WHITE);
        int shapeGradientCenterColor = ta.getColor(R.styleable.ShadowButton_shadow_gradient_center, Color.WHITE);
        int shapeGradientEndColor = ta.getColor(R.styleable.ShadowButton_shadow_gradient_end, Color.WHITE);
        String shapeGradientColorPos = ta.getString(R.styleable.ShadowButton_shadow_gradientColorPos);
        int shapeGradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_gradientAngle, 0);
        int shapeShadowColor = ta.getColor(R.styleable.ShadowButton_shadow_shadowColor, Color.WHITE);
        float shapeShadowBlurRadius = ta.getDimension(R.styleable.ShadowButton_shadow_shadowBlur, 0.0F);
        float shapeShadowOffsetX = ta.getDimension(R.styleable.ShadowButton_shadow_shadow_offset_x, 0.0F);
        float shapeShadowOffsetY = ta.getDimension(R.styleable.ShadowButton_shadow_shadow_offset_y, 0.0F);

        drawable.setShapeType(ShapeType.fromOrdinal(shapeTypeOrdinal));
        drawable.setMinRadius(shapeCornerRadius);
        // The fill follows a fixed precedence: a solid color wins, then a three-stop gradient if a
        // center color is set, otherwise a start/end pair. The pair is applied even when no
        // gradient attribute is present, which gives white to white.
        if (ta.hasValue(R.styleable.ShadowButton_shadow_backgroundColor)) {
            drawable.setNormalMainColor(shapeColor);
        } else if (ta.hasValue(R.styleable.ShadowButton_shadow_gradient_center)) {
            drawable.setNormalMainColors3(shapeGradientStartColor, shapeGradientCenterColor, shapeGradientEndColor);
        } else {
            drawable.setNormalMainColorPair(shapeGradientStartColor, shapeGradientEndColor);
        }
        // Only position lists of length 3 or 2 are applied. A missing string, or any other length,
        // leaves the drawable's stops unchanged.
        float[] shapeGradientPos = ViewUtils.parseFloatArray(shapeGradientColorPos);
        if (shapeGradientPos != null && shapeGradientPos.length == 3) {
            drawable.setNormalMainGradient(shapeGradientPos[0], shapeGradientPos[1], shapeGradientPos[2]);
        } else if (shapeGradientPos != null && shapeGradientPos.length == 2) {
            drawable.setNormalMainOffset(shapeGradientPos[0], shapeGradientPos[1]);
        }
        // The gradientAngle attribute is passed to setNormalMainAlpha; getGradientAngle reads it
        // back from the same field.
        drawable.setNormalMainAlpha(shapeGradientAngle);
        drawable.setNormalShadowBlend(shapeShadowColor);
        drawable.setShadowBlurRadius(shapeShadowBlurRadius);
        drawable.setShadowOffset(shapeShadowOffsetX, shapeShadowOffsetY);
    }

    /**
     * The attributes are read against this view's style, and the TypedArray is recycled only after
     * every branch has finished reading it. The background is set last so the view never shows a
     * partly configured drawable.
     */
    private void readStyle(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowButton, defStyleAttr, defStyleRes);

        // A view that names a shared source reuses that drawable's state and reads none of its
        // own shape, color, stroke or size attributes, so bodyWidth and bodyHeight stay 0 for it.
        if (tryLoadSharedDrawable(ta)) {
            useSharedDrawable(ta);
        } else {
            createOwnDrawable(ta);
        }

        // No attribute may be read from ta after this call.
        ta.recycle();
        setBackground(drawable);
    }

    /**
     * Size is read first because measurement depends on it. Fill and state attributes go before
     * strokes, and the drawable is registered for sharing only after it is fully configured, so a
     * later view that shares it sees every attribute.
     */
    private void createOwnDrawable(TypedArray ta) {
        drawable = new ShadowButtonDrawable();

        readBodySize(ta);

        applyShapeAttributes(ta);

        applyHoveredAttributes(ta);
        applyPressedAttributes(ta);

        applyStrokeAttributes(ta);
        applyPressedStrokeAttributes(ta);
        applyHoveredStrokeAttributes(ta);


        applyShareable(ta);
    }

    /**
     * The shared drawable is a new one over the state the source registered, with its own bounds
     * and pressed state, so setters of that state called on either view change how both draw.
     */
    private void useSharedDrawable(TypedArray ta) {
        int sharedId = ta.getResourceId(R.styleable.ShadowButton_shadow_attrShareFrom, 0);
        // This throws only if the registry loses the id between the contains check and this
        // lookup.
        drawable = (ShadowButtonDrawable) SharedShadowRegistry.getInstance().get(sharedId)
                .orElseThrow(() -> new RuntimeException("The shared ID does not exist."));
    }

    /**
     * Hovered fill and shadow use the same solid, three-stop or pair precedence and the same
     * position rules as the normal state.
     */
    private void applyHoveredAttributes(TypedArray ta) {
        int hoveredColor = ta.getColor(R.styleable.ShadowButton_shadow_backgroundHoveredColor, Color.WHITE);
        int hoveredGradientStartColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_gradient_start, Color.WHITE);
        int hoveredGradientCenterColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_gradient_center, Color.WHITE);
        int hoveredGradientEndColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_gradient_end, Color.WHITE);
        String hoveredGradientColorPos = ta.getString(R.styleable.ShadowButton_shadow_hovered_gradientColorPos);
        int hoveredGradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_hovered_gradientAngle, 0);
        int hoveredShadowColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_shadowColor, Color.WHITE);
        float hoveredShadowBlurRadius = ta.getDimension(R.styleable.ShadowButton_shadow_hovered_shadowBlur, 0.0F);
        float hoveredShadowOffsetX = ta.getDimension(R.styleable.ShadowButton_shadow_hovered_shadow_offset_x, 0.0F);
        float hoveredShadowOffsetY = ta.getDimension(R.styleable.ShadowButton_shadow_hovered_shadow_offset_y, 0.0F);

        if (ta.hasValue(R.styleable.ShadowButton_shadow_backgroundHoveredColor)) {
            drawable.setHoveredMainColor(hoveredColor);
        } else if (ta.hasValue(R.styleable.ShadowButton_shadow_hovered_gradient_center)) {
            drawable.setHoveredMainColors3(hoveredGradientStartColor, hoveredGradientCenterColor, hoveredGradientEndColor);
        } else {
            drawable.setHoveredMainColorPair(hoveredGradientStartColor, hoveredGradientEndColor);
        }
        float[] hoveredGradientPos = ViewUtils.parseFloatArray(hoveredGradientColorPos);
        if (hoveredGradientPos != null && hoveredGradientPos.length == 3) {
            drawable.setHoveredMainGradient(hoveredGradientPos[0], hoveredGradientPos[1], hoveredGradientPos[2]);
        } else if (hoveredGradientPos != null && hoveredGradientPos.length == 2) {
            drawable.setHoveredMainOffset(hoveredGradientPos[0], hoveredGradientPos[1]);
        }
        drawable.setHoveredMainAlpha(hoveredGradientAngle);
        drawable.setHoveredShadowBlend(hoveredShadowColor);
        drawable.setHoveredShadowBlurRadius(hoveredShadowBlurRadius);
        drawable.setHoveredShadowOffset(hoveredShadowOffsetX, hoveredShadowOffsetY);
    }

    /**
     * The stroke width is stored through setHoveredInnerBlur; getHoveredStrokeWidth reads the same
     * field.
     */
    private void applyHoveredStrokeAttributes(TypedArray ta) {
        int hoveredStrokeColor = ta.getColor(R.styleable.ShadowButton_shadow_hoveredStrokeColor, Color.WHITE);
        int hoveredStrokeGradientStartColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_strokeGradient_start, Color.WHITE);
        int hoveredStrokeGradientCenterColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_strokeGradient_center, Color.WHITE);
        int hoveredStrokeGradientEndColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_strokeGradient_end, Color.WHITE);
        float hoveredStrokeWidth = ta.getDimension(R.styleable.ShadowButton_shadow_hoveredStrokeWidth, 0.0F);
        String hoveredStrokeGradientColorPos = ta.getString(R.styleable.ShadowButton_shadow_hovered_strokeGradientColorPos);

        int hoveredStrokeGradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_hovered_strokeGradientAngle, 0);

        if (ta.hasValue(R.styleable.ShadowButton_shadow_hoveredStrokeColor)) {
            drawable.setHoveredInnerColor(hoveredStrokeColor);
        } else if (ta.hasValue(R.styleable.ShadowButton_shadow_hovered_strokeGradient_center)) {
            drawable.setHoveredInnerColors3(hoveredStrokeGradientStartColor, hoveredStrokeGradientCenterColor, hoveredStrokeGradientEndColor);
        } else {
            drawable.setHoveredInnerColorPair(hoveredStrokeGradientStartColor, hoveredStrokeGradientEndColor);
        }
        float[] nested_hoveredStrokeGradientPos = ViewUtils.parseFloatArray(hoveredStrokeGradientColorPos);
        if (nested_hoveredStrokeGradientPos != null && nested_hoveredStrokeGradientPos.length == 3) {
            drawable.setHoveredInnerGradient(nested_hoveredStrokeGradientPos[0], nested_hoveredStrokeGradientPos[1], nested_hoveredStrokeGradientPos[2]);
        } else if (nested_hoveredStrokeGradientPos != null && nested_hoveredStrokeGradientPos.length == 2) {
            drawable.setHoveredInnerOffset(nested_hoveredStrokeGradientPos[0], nested_hoveredStrokeGradientPos[1]);
        }
        drawable.setHoveredInnerBlur(hoveredStrokeWidth);
        drawable.setHoveredInnerAlpha(hoveredStrokeGradientAngle);
    }

    /**
     * Pressed fill and shadow follow the normal-state precedence. The cover ring defaults to
     * transparent rather than white, so no ring shows unless one is configured.
     */
    private void applyPressedAttributes(TypedArray ta) {
        int pressedColor = ta.getColor(R.styleable.ShadowButton_shadow_backgroundPressedColor, Color.WHITE);
        int pressedGradientStartColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_gradient_start, Color.WHITE);
        int pressedGradientCenterColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_gradient_center, Color.WHITE);
        int pressedGradientEndColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_gradient_end, Color.WHITE);
        String pressedGradientColorPos = ta.getString(R.styleable.ShadowButton_shadow_pressed_gradientColorPos);
        int pressedGradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_pressed_gradientAngle, 0);
        int pressedShadowColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_shadowColor, Color.WHITE);
        float pressedShadowBlurRadius = ta.getDimension(R.styleable.ShadowButton_shadow_pressed_shadowBlur, 0.0F);
        float pressedShadowOffsetX = ta.getDimension(R.styleable.ShadowButton_shadow_pressed_shadow_offset_x, 0.0F);
        float pressedShadowOffsetY = ta.getDimension(R.styleable.ShadowButton_shadow_pressed_shadow_offset_y, 0.0F);
        if (ta.hasValue(R.styleable.ShadowButton_shadow_backgroundPressedColor)) {
            drawable.setPressedMainColor(pressedColor);
        } else if (ta.hasValue(R.styleable.ShadowButton_shadow_pressed_gradient_center)) {
            drawable.setPressedMainColors3(pressedGradientStartColor, pressedGradientCenterColor, pressedGradientEndColor);
        } else {
            drawable.setPressedMainColorPair(pressedGradientStartColor, pressedGradientEndColor);
        }

        float[] nested_pressedGradientPos = ViewUtils.parseFloatArray(pressedGradientColorPos);
        if (nested_pressedGradientPos != null && nested_pressedGradientPos.length == 3) {
            drawable.setPressedMainGradient(nested_pressedGradientPos[0], nested_pressedGradientPos[1], nested_pressedGradientPos[2]);
        } else if (nested_pressedGradientPos != null && nested_pressedGradientPos.length == 2) {
            drawable.setPressedMainOffset(nested_pressedGradientPos[0], nested_pressedGradientPos[1]);
        }
        drawable.setPressedMainAlpha(pressedGradientAngle);

        drawable.setPressedShadowBlend(pressedShadowColor);
        drawable.setPressedShadowBlurRadius(pressedShadowBlurRadius);
        drawable.setPressedShadowOffset(pressedShadowOffsetX, pressedShadowOffsetY);

        int coverColor = ta.getColor(R.styleable.ShadowButton_shadow_coverColor, Color.TRANSPARENT);
        drawable.setPressedRingColor(coverColor);
    }

    /**
     * The pressed stroke width goes into the pressed inner blur, and the angle goes into the
     * pressed inner alpha.
     */
    private void applyPressedStrokeAttributes(TypedArray ta) {
        int pressedStrokeColor = ta.getColor(R.styleable.ShadowButton_shadow_pressedStrokeColor, Color.WHITE);
        int pressedStrokeGradientStartColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_strokeGradient_start, Color.WHITE);
        int pressedStrokeGradientCenterColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_strokeGradient_center, Color.WHITE);
        int pressedStrokeGradientEndColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_strokeGradient_end, Color.WHITE);
        String pressedStrokeColorPos = ta.getString(R.styleable.ShadowButton_shadow_pressed_strokeGradientColorPos);
        float pressedStrokeWidth = ta.getDimension(R.styleable.ShadowButton_shadow_pressedStrokeWidth, 0.0F);
        int pressedStrokeGradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_pressed_strokeGradientAngle, 0);
        if (ta.hasValue(R.styleable.ShadowButton_shadow_pressedStrokeColor)) {
            drawable.setPressedInnerColor(pressedStrokeColor);
        } else if (ta.hasValue(R.styleable.ShadowButton_shadow_pressed_strokeGradient_center)) {
            drawable.setPressedInnerColors3(pressedStrokeGradientStartColor, pressedStrokeGradientCenterColor, pressedStrokeGradientEndColor);
        } else {
            drawable.setPressedInnerColorPair(pressedStrokeGradientStartColor, pressedStrokeGradientEndColor);
        }
        float[] nested_pressedStrokeColorPos = ViewUtils.parseFloatArray(pressedStrokeColorPos);
        if (nested_pressedStrokeColorPos != null && nested_pressedStrokeColorPos.length == 3) {
            drawable.setPressedInnerGradient(nested_pressedStrokeColorPos[0], nested_pressedStrokeColorPos[1], nested_pressedStrokeColorPos[2]);
        } else if (nested_pressedStrokeColorPos != null && nested_pressedStrokeColorPos.length == 2) {
            drawable.setPressedInnerOffset(nested_pressedStrokeColorPos[0], nested_pressedStrokeColorPos[1]);
        }
        drawable.setPressedInnerBlur(pressedStrokeWidth);
        drawable.setPressedInnerAlpha(pressedStrokeGradientAngle);
    }

    /**
     * The normal stroke follows the same color precedence. Its width is stored as the normal inner
     * blur, which getStrokeWidth returns.
     */
    private void applyStrokeAttributes(TypedArray ta) {
        int strokeColor = ta.getColor(R.styleable.ShadowButton_shadow_strokeColor, Color.WHITE);
        int strokeGradientStartColor = ta.getColor(R.styleable.ShadowButton_shadow_strokeGradient_start, Color.WHITE);
        int strokeGradientCenterColor = ta.getColor(R.styleable.ShadowButton_shadow_strokeGradient_center, Color.WHITE);
        int strokeGradientEndColor = ta.getColor(R.styleable.ShadowButton_shadow_strokeGradient_end, Color.WHITE);
        String strokeGradientColorPos = ta.getString(R.styleable.ShadowButton_shadow_strokeGradientColorPos);

        float strokeWidth = ta.getDimension(R.styleable.ShadowButton_shadow_strokeWidth, 0.0F);

        int strokeGradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_strokeGradientAngle, 0);

        if (ta.hasValue(R.styleable.ShadowButton_shadow_strokeColor)) {
            drawable.setNormalInnerColor(strokeColor);
        } else if (ta.hasValue(R.styleable.ShadowButton_shadow_strokeGradient_center)) {
            drawable.setNormalInnerColors3(strokeGradientStartColor, strokeGradientCenterColor, strokeGradientEndColor);
        } else {
            drawable.setNormalInnerColorPair(strokeGradientStartColor, strokeGradientEndColor);
        }
        float[] gradientPos = ViewUtils.parseFloatArray(strokeGradientColorPos);
        if (gradientPos != null && gradientPos.length == 3) {
            drawable.setNormalInnerGradient(gradientPos[0], gradientPos[1], gradientPos[2]);
        } else if (gradientPos != null && gradientPos.length == 2) {
            drawable.setNormalInnerOffset(gradientPos[0], gradientPos[1]);
        }
        drawable.setNormalInnerBlur(strokeWidth);
        drawable.setNormalInnerAlpha(strokeGradientAngle);
    }

    /**
     * Both dimensions are in pixels and default to 0, so an unset body measures only as large as
     * its shadow extent.
     */
    private void readBodySize(TypedArray ta) {
        bodyWidth = ta.getDimension(R.styleable.ShadowButton_shadow_bodyWidth, 0.0F);
        bodyHeight = ta.getDimension(R.styleable.ShadowButton_shadow_bodyHeight, 0.0F);
    }

    /**
     * Gets the height of the button body.
     *
     * @return height
     */
    public float getBodyHeight() {
        return bodyHeight;
    }

    /**
     * Gets the width of the button body.
     *
     * @return width.
     */
    public float getBodyWidth() {
        return bodyWidth;
    }

    /**
     * Gets the main fill color.
     *
     * @return main fill color
     */
    public int getColor() {
        return drawable.getNormalMainColor();
    }

    /**
     * Gets the radius of rounded corner.
     *
     * @return radius of rounded corner.
     */
    public float getCornerRadius() {
        return drawable.getMinRadius();
    }

    /**
     * Gets the ring color covered in pressed state.
     *
     * @return the ring color.
     */
    public int getCoverColor() {
        return drawable.getPressedRingColor();
    }

    /**
     * Gets the gradient angle(alpha) in the normal state of main area.
     *
     * @return the gradient angle(alpha)
     */
    public int getGradientAngle() {
        return drawable.getNormalMainAlpha();
    }

    /**
     * Gets the fill color array for gradient in the normal state of main area.
     *
     * @return color array.
     */
    public int[] getGradientColor() {
        return drawable.getNormalMainColors();
    }

    /**
     * Gets the position array of gradient in the normal state of main area.
     *
     * @return position array.
     */
    public float[] getGradientColorPos() {
        return drawable.getNormalMainStops();
    }

    /**
     * Gets the fill color of hovered state.
     *
     * @return The fill color in hovered state.
     */
    public int getHoveredColor() {
        return drawable.getHoveredMainColor();
    }

    /**
     * Gets the gradient angle(alpha) in hovered state of main area.
     *
     * @return the gradient angle(alpha)
     */
    public int getHoveredGradientAngle() {
        return drawable.getHoveredMainAlpha();
    }

    /**
     * Gets the fill color of gradient in hovered state of main area.
     *
     * @return color array.
     */
    public int[] getHoveredGradientColor() {
        return drawable.getHoveredMainColors();
    }

    /**
     * Gets the array of position of gradient in hovered state of main area.
     *
     * @return position array.
     */
    public float[] getHoveredGradientColorPos() {
        return drawable.getHoveredMainStops();
    }

    /**
     * Gets the blur radius of shadow in hovered state.
     *
     * @return The blur radius of shadow in hovered state.
     */
    public float getHoveredShadowBlurRadius() {
        return drawable.getHoveredShadowBlurRadius();
    }

    /**
     * Gets the shadow color in hovered state.
     *
     * @return The shadow color.
     */
    public int getHoveredShadowColor() {
        // The drawable's getHoveredShadowSize returns the hovered shadow color.
        return drawable.getHoveredShadowSize();
    }

    /**
     * Gets the x offset of shadow in hovered state.
     *
     * @return x offset
     */
    public float getHoveredShadowOffsetX() {
        return drawable.getHoveredShadowOffsetX();
    }

    /**
     * Gets the y offset of shadow in hovered state.
     *
     * @return y offset
     */
    public float getHoveredShadowOffsetY() {
        return drawable.getHoveredShadowOffsetY();
    }

    /**
     * Gets the color of stroke in hovered state of inner area.
     *
     * @return The color of stroke.
     */
    public int getHoveredStrokeColor() {
        return drawable.getHoveredInnerColor();
    }

    /**
     * Gets the gradient angle(alpha) in hovered state of inner area.
     *
     * @return the gradient angle(alpha)
     */
    public int getHoveredStrokeGradientAngle() {
        return drawable.getHoveredInnerAlpha();
    }

    /**
     * Gets the stroke color array for gradient in hovered state of inner area.
     *
     * @return color array.
     */
    public int[] getHoveredStrokeGradientColor() {
        return drawable.getHoveredInnerColors();
    }

    /**
     * Gets the position array of stroke color for gradient in hovered state of inner area.
     *
     * @return position array.
     */
    public float[] getHoveredStrokeGradientColorPos() {
        return drawable.getHoveredInnerStops();
    }

    /**
     * Gets the width of stroke in hovered state.
     *
     * @return The width of stroke.
     */
    public float getHoveredStrokeWidth() {
        return drawable.getHoveredInnerBlur();
    }

    public int getPressedColor() {
        return drawable.getPressedMainColor();
    }

    /**
     * Gets the gradient angle(alpha) in pressed state of main area.
     *
     * @return the gradient angle(alpha)
     */
    public int getPressedGradientAngle() {
        return drawable.getPressedMainAlpha();
    }

    /**
     * Gets the array of fill color for gradient in pressed state.
     *
     * @return color array
     */
    public int[] getPressedGradientColor() {
        return drawable.getPressedMainColors();
    }

    /**
     * Gets the position array of fill color for gradient in pressed state.
     *
     * @return position array
     */
    public float[] getPressedGradientColorPos() {
        return drawable.getPressedMainStops();
    }

    /**
     * Gets the blur radius of shadow in pressed state.
     *
     * @return The blur radius of shadow in pressed state.
     */
    public float getPressedShadowBlurRadius() {
        return drawable.getPressedShadowBlurRadius();
    }

    /**
     * Gets the shadow color in pressed state.
     *
     * @return The shadow color
     */
    public int getPressedShadowColor() {
        // The drawable's getPressedShadowSize returns the pressed shadow color.
        return drawable.getPressedShadowSize();
    }

    /**
     * Gets the x offset of shadow in pressed state.
     *
     * @return x offset.
     */
    public float getPressedShadowOffsetX() {
        return drawable.getPressedShadowOffsetX();
    }

    /**
     * Gets the y offset of shadow in pressed state.
     *
     * @return y offset.
     */
    public float getPressedShadowOffsetY() {
        return drawable.getPressedShadowOffsetY();
    }

    /**
     * Gets the color of stroke in pressed state of inner area.
     *
     * @return The color of stroke.
     */
    public int getPressedStrokeColor() {
        return drawable.getPressedInnerColor();
    }

    /**
     * Gets gradient angle(alpha) in pressed state of inner area.
     *
     * @return the gradient angle(alpha)
     */
    public int getPressedStrokeGradientAngle() {
        return drawable.getPressedInnerAlpha();
    }

    /**
     * Gets the stroke color array for gradient in pressed state of inner area.
     *
     * @return color array.
     */
    public int[] getPressedStrokeGradientColor() {
        return drawable.getPressedInnerColors();
    }

    /**
     * Gets the position array of stroke color for gradient in pressed state of inner area.
     *
     * @return position array.
     */
    public float[] getPressedStrokeGradientColorPos() {
        return drawable.getPressedInnerStops();
    }

    /**
     * Gets the width of stroke in pressed state.
     *
     * @return The width of stroke.
     */
    public float getPressedStrokeWidth() {
        return drawable.getPressedInnerBlur();
    }

    /**
     * Gets the blur radius of shadow.
     *
     * @return The blur radius of shadow.
     */
    public float getShadowBlurRadius() {
        return drawable.getShadowBlurRadius();
    }

    /**
     * Gets the color of the shadow.
     *
     * @return The color of the shadow.
     */
    @Override
    public int getShadowColor() {
        return drawable.getConfig().shadowState.getShadowColor();
    }

    /**
     * Gets the x offset for the shadow.
     *
     * @return x offset.
     */
    public float getShadowOffsetX() {
        return drawable.getShadowOffsetX();
    }

    /**
     * Gets the y offset for the shadow.
     *
     * @return y offset
     */
    public float getShadowOffsetY() {
        return drawable.getShadowOffsetY();
    }

    /**
     * Gets the shape type for button.
     *
     * @return shape type.
     */
    public ShapeType getShapeType() {
        return drawable.getShapeType();
    }

    /**
     * Gets the color of stroke in normal state of inner area.
     *
     * @return The color of stroke.
     */
    public int getStrokeColor() {
        return drawable.getNormalInnerColor();
    }

    /**
     * Gets gradient angle(alpha) in normal state of inner area.
     *
     * @return the gradient angle(alpha)
     */
    public int getStrokeGradientAngle() {
        return drawable.getNormalInnerAlpha();
    }

    /**
     * Gets the stroke color array for gradient in normal state.
     *
     * @return color array.
     */
    public int[] getStrokeGradientColor() {
        return drawable.getNormalInnerColors();
    }

    /**
     * Gets the position array of stroke color for gradient in normal state of inner area.
     *
     * @return position array.
     */
    public float[] getStrokeGradientColorPos() {
        return drawable.getNormalInnerStops();
    }

    /**
     * Gets the width of stroke.
     *
     * @return width.
     */
    public float getStrokeWidth() {
        return drawable.getNormalInnerBlur();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Shadows extend past the body on every side, so the larger of the two extents is added
        // twice to each axis to leave room for the shadow on both edges. For example, body 100x40
        // with extents 8 and 12 asks for 124x64 before resolveSize applies the parent's
        // constraints.
        int extentSize = Math.max(drawable.getExtentX(), drawable.getExtentY());

        // The body size is truncated to int before the extent is added, so a fractional body width
        // such as 99.7 contributes 99 pixels.
        setMeasuredDimension(
                resolveSize((int) this.bodyWidth + extentSize * 2, widthMeasureSpec),
                resolveSize((int) this.bodyHeight + extentSize * 2, heightMeasureSpec)
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN; the pressed state is set on touch down so the
        // pressed look shows at once, and the event still goes to Button for click handling and
        // for clearing the pressed state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets the height of the button body.
     *
     * @param height The height of the button body.
     */
    public void setBodyHeight(float height) {
        // A new body size changes the measured size, so a layout pass is requested.
        bodyHeight = height;
        requestLayout();
    }

    /**
     * Sets the width of the button body.
     *
     * @param width The width of the button body.
     */
    public void setBodyWidth(float width) {
        bodyWidth = width;
        requestLayout();
    }

    /**
     * Sets the main fill color in normal.
     *
     * @param color The main fill color.
     *              <p>
     *              正常态主体填充颜色。
     */
    public void setColor(int color) {
        // Style setters only update the drawable; none of them call requestLayout or invalidate
        // here.
        drawable.setNormalMainColor(color);
    }

    /**
     * Sets the radius of rounded corner.
     *
     * @param cornerRadius The radius of rounded corner.
     *                     <p>
     *                     圆角半径。
     */
    public void setCornerRadius(float cornerRadius) {
        // Negative radii are ignored silently and the current radius is kept.
        if (cornerRadius >= 0.0F) {
            drawable.setMinRadius(cornerRadius);
        }
    }

    /**
     * A ring cover color that appears only in the pressed state.
     *
     * @param color The ring cover color.
     */
    public void setCoverColor(int color) {
        drawable.setPressedRingColor(color);
    }

    /**
     * Sets the gradient angle(alpha) in textures.
     *
     * @param gradientAngle The gradient angle(alpha) in textures.
     */
    public void setGradientAngle(int gradientAngle) {
        drawable.setNormalMainAlpha(gradientAngle);
    }

    /**
     * Sets the main color of the button body when it is Hovered.
     *
     * @param color The main color of the button body.
     */
    public void setHoveredColor(int color) {
        drawable.setHoveredMainColor(color);
    }

    /**
     * Sets the gradient angle(alpha) of textures when the button body is hovered.
     *
     * @param gradientAngle The gradient angle(alpha) of textures in Hovered state.
     */
    public void setHoveredGradientAngle(int gradientAngle) {
        drawable.setHoveredMainAlpha(gradientAngle);
    }

    /**
     * Sets the blur radius of shadow in the hovered state.
     *
     * @param blurRadius The blur radius of shadow in the hovered state.
     */
    public void setHoveredShadowBlurRadius(float blurRadius) {
        drawable.setHoveredShadowBlurRadius(blurRadius);
    }

    /**
     * Sets the shadow color in Hovered state.
     *
     * @param shadowColor The shadow color in Hovered state.
     *
     */
    public void setHoveredShadowColor(int shadowColor) {
        drawable.setHoveredShadowBlend(shadowColor);
    }

    /**
     * Sets the stroke color when the button body is Hovered.
     *
     * @param strokeColor The stroke color when the button body is Hovered.
     */
    public void setHoveredStrokeColor(int strokeColor) {
        drawable.setHoveredInnerColor(strokeColor);
    }

    /**
     * Sets the gradient angle(alpha) of the stroke in hovered state.
     *
     * @param gradientAngle The gradient angle(alpha).
     */
    public void setHoveredStrokeGradientAngle(int gradientAngle) {
        drawable.setHoveredInnerAlpha(gradientAngle);
    }

    /**
     * Sets the width of stroke in hovered state.
     *
     * @param width The width of stroke.
     *
     */
    public void setHoveredStrokeWidth(float width) {
        drawable.setHoveredInnerBlur(width);
    }

    /**
     * Sets the main color of the button body when it is pressed.
     *
     * @param color The main color of the button body.
     */
    public void setPressedColor(int color) {
        drawable.setPressedMainColor(color);
    }

    /**
     * Sets the gradient angle(alpha) of textures when the button body is pressed.
     *
     * @param gradientAngle The gradient angle(alpha) of textures.
     */
    public void setPressedGradientAngle(int gradientAngle) {
        drawable.setPressedMainAlpha(gradientAngle);
    }

    /**
     * Sets the blur radius of shadow in Pressed state.
     *
     * @param blurRadius The blur radius of shadow in Pressed state.
     */
    public void setPressedShadowBlurRadius(float blurRadius) {
        drawable.setPressedShadowBlurRadius(blurRadius);
    }

    /**
     * Sets the shadow color in Pressed state.
     *
     * @param shadowColor The shadow color in Pressed state.
     */
    public void setPressedShadowColor(int shadowColor) {
        drawable.setPressedShadowBlend(shadowColor);
    }

    /**
     * Sets the stroke color when the button body is pressed.
     *
     * @param strokeColor The stroke color when the button body is pressed.
     */
    public void setPressedStrokeColor(int strokeColor) {
        drawable.setPressedInnerColor(strokeColor);
    }

    /**
     * Sets the gradient angle(alpha) of the stroke in pressed state.
     *
     * @param gradientAngle The gradient angle(alpha) in pressed state.
     */
    public void setPressedStrokeGradientAngle(int gradientAngle) {
        drawable.setPressedInnerAlpha(gradientAngle);
    }

    /**
     * Sets the width of stroke in pressed state.
     *
     * @param width The width of stroke.
     */
    public void setPressedStrokeWidth(float width) {
        drawable.setPressedInnerBlur(width);
    }

    /**
     * Sets the blur radius of shadow.
     *
     * @param blurRadius The blur radius of shadow.
     */
    public void setShadowBlurRadius(float blurRadius) {
        drawable.setShadowBlurRadius(blurRadius);
    }

    /**
     * Sets the color of the shadow.
     *
     * @param shadowColor The color of the shadow.
     */
    public void setShadowColor(int shadowColor) {
        drawable.setNormalShadowBlend(shadowColor);
    }

    /**
     * Sets the shape type for button.
     *
     * @param shapeType The shape type.
     */
    public void setShapeType(ShapeType shapeType) {
        drawable.setShapeType(shapeType);
    }

    /**
     * Sets the stroke color when the button body is Normal.
     *
     * @param strokeColor The stroke color when the button body is Normal.
     */
    public void setStrokeColor(int strokeColor) {
        drawable.setNormalInnerColor(strokeColor);
    }

    /**
     * Sets the gradient angle(alpha) of the stroke in normal state.
     *
     * @param gradientAngle The gradient angle(alpha) of the stroke in normal state.
     */
    public void setStrokeGradientAngle(int gradientAngle) {
        drawable.setNormalInnerAlpha(gradientAngle);
    }

    /**
     * Sets the width of stroke.
     *
     * @param width The width of stroke.
     */
    public void setStrokeWidth(float width) {
        drawable.setNormalInnerBlur(width);
    }
}
