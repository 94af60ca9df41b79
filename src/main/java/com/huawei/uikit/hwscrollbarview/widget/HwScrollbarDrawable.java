package com.huawei.uikit.hwscrollbarview.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.Keep;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.ui.res.StyleIds;
import res.ui.scrollbar.values.Styleable;

/**
 * The HwScrollbarDrawable class is used to describe an available
 * scrollbar drawable. In terms of scrollbarStyle,for example, 'outsideOverlay'
 * and 'outsideInset', it can provide animation effect, width transformation
 * and color transformation on the scrollbar, when clicked.
 */
public class HwScrollbarDrawable extends Drawable {
    private int scrollbarWidth;

    private int endMargin = 0;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF trackRect = new RectF();

    private int normalWidth = 8;

    private int activatedWidth = 8;

    private boolean autoMirrored = false;

    private int tintColor = 0;

    private int targetWidth;

    private int color = 0;

    private Animator animator;

    private int alpha = 255;

    private float cornerRadius = 0f;

    private Interpolator interpolator;

    private boolean pressed = false;

    private long activatedDuration = 150L;

    private long unactivatedDuration = 150L;

    /**
     * Class constructor initializing a HwScrollbarDrawable object.
     */
    public HwScrollbarDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    private Animator createAnimator(boolean intoPressed) {
        // The "scrollbarWidth" property name must match setScrollbarWidth, which the animator
        // calls through reflection on every frame. Renaming that setter breaks the animation.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "scrollbarWidth",
                scrollbarWidth, targetWidth);
        if (interpolator != null) {
            objectAnimator.setInterpolator(interpolator);
        }
        if (intoPressed) {
            objectAnimator.setDuration(activatedDuration);
        } else {
            objectAnimator.setDuration(unactivatedDuration);
        }
        return objectAnimator;
    }

    private TypedArray obtainThemedAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet,
            int[] attrs) {
        // Without a theme, only the attribute set is resolved. Theme attributes and styles are not
        // applied.
        if (theme == null) {
            return resources.obtainAttributes(attributeSet, attrs);
        }
        return theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    private void applyAttributes(Context context, TypedArray typedArray) {
        final int attrNormalWidth = typedArray.getDimensionPixelSize(Styleable
                .HwScrollbarDrawable_hwScrollbarNormalWidth, 8);
        setNormalWidth(attrNormalWidth);
        // The current width starts at the normal width so that the first press animates from
        // there. Without this it would start from zero.
        setScrollbarWidth(attrNormalWidth);
        final int attrActiveWidth = typedArray.getDimensionPixelSize(Styleable
                .HwScrollbarDrawable_hwScrollbarActivatedWidth, 8);
        setActivatedWidth(attrActiveWidth);
        final int attrEndMargin = typedArray.getDimensionPixelSize(Styleable
                .HwScrollbarDrawable_hwScrollbarEndMargin, 8);
        setEndMargin(attrEndMargin);
        final int attrColor = typedArray.getColor(Styleable.HwScrollbarDrawable_hwScrollbarColor, 0);
        setColor(attrColor);
        int interpolatorRes = android.R.anim.linear_interpolator;
        // The interpolator attribute is read only when the API level is above 19. Otherwise the
        // linear interpolator is kept.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            interpolatorRes = typedArray.getResourceId(Styleable
                    .HwScrollbarDrawable_hwScrollbarInterpolator, android.R.anim.linear_interpolator);
        }
        // Interpolator loading needs a Context. The inflate path passes null, so drawables built
        // from XML keep any interpolator that was set earlier, or none.
        if (interpolatorRes > 0 && context != null) {
            setInterpolator(AnimationUtils.loadInterpolator(context, interpolatorRes));
        }
        int attrActivatedDuration = typedArray.getInt(Styleable.HwScrollbarDrawable_hwScrollbarToActivatedDuration, 150);
        setActivatedDuration(attrActivatedDuration);
        int attrUnactivatedDuration = typedArray.getInt(Styleable.HwScrollbarDrawable_hwScrollbarToUnactivatedDuration, 150);
        setUnactivatedDuration(attrUnactivatedDuration);
    }

    private boolean isRtl() {
        // Layout direction is only consulted on API 23 and above. Below that the bar is always
        // laid out left to right.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return isAutoMirrored() && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private boolean containsState(int[] stateSet, int stateToMatch) {
        if (stateSet == null) {
            return false;
        }

        for (int state : stateSet) {
            if (state == stateToMatch) {
                return true;
            }
        }
        return false;
    }

    private boolean updatePressed(boolean newPressed) {
        if (pressed != newPressed) {
            pressed = newPressed;
            return true;
        }
        return false;
    }

    /**
     * Scales the top byte of color by alphaValue (0..255) and keeps the RGB bytes. Example: color
     * 0x80FF0000 with alphaValue 128 gives 0x80 * 129 >> 8 = 0x40, so the result is 0x40FF0000.
     * With alphaValue 255 the factor is 256, so the alpha byte stays the same.
     */
    private int blendAlpha(int alphaValue, int color) {
        // (alphaValue + (alphaValue >> 7)) approximately equal to (alphaValue / 255 * 256);
        return ( ( color >>> 24 ) * (alphaValue + (alphaValue >> 7) ) ) >> 8 << 24 | color << 8 >>> 8;
    }

    private boolean isPressedState(int[] stateSet) {
        return containsState(stateSet, android.R.attr.state_pressed);
    }

    @Override
    public void draw(Canvas canvas) {
        int mixedColor = color;
        // A non-zero tint replaces the base color. A tint of 0 means no tint.
        if (tintColor != 0) {
            mixedColor = tintColor;
        }
        // The drawable alpha from setAlpha is applied here on every draw. setAlpha itself does not
        // request a redraw.
        mixedColor = blendAlpha(alpha, mixedColor);
        paint.setColor(mixedColor);
        Rect bounds = getBounds();
        RectF rectF = trackRect;
        // In mirrored RTL layouts the bar is anchored to the left edge. Otherwise it is anchored
        // to the right edge. In both cases it is inset by endMargin.
        if (isRtl()) {
            rectF.left = bounds.left + endMargin;
            rectF.right = rectF.left + scrollbarWidth;
        } else {
            rectF.right = bounds.right - endMargin;
            rectF.left = rectF.right - scrollbarWidth;
        }
        rectF.top = bounds.top;
        rectF.bottom = bounds.bottom;
        float radius = cornerRadius;
        // A radius of zero or below falls back to half the bar width, which gives fully round
        // ends. Example: a width of 8 gives a radius of 4.
        if (Float.compare(radius, 0.0f) <= 0) {
            radius = rectF.width() * 0.5f;
        }
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    @Override
    public int getOpacity() {
        // Opacity is judged from the tint alone. It reports OPAQUE only when the tint alpha byte
        // is 255.
        if (tintColor >>> 24 == 255) {
            return PixelFormat.OPAQUE;
        } else {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Set scrollbar style as hwxxx.
     *
     * @hide
     * @param context The context to create the object.
     * @param attributeSet AttributeSet of attrs.xml.
     * @param defStyle The default style of xml.
     */
    public void applyStyle(Context context, AttributeSet attributeSet, int defStyle) {
        if (context == null) {
            return;
        }
        // Falls back to the Widget_Emui_HwScrollbarDrawable style when defStyle provides no
        // values.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Styleable.HwScrollbarDrawable,
                defStyle, StyleIds.Widget_Emui_HwScrollbarDrawable);
        applyAttributes(context, typedArray);
        // The TypedArray is recycled only after applyAttributes has read every value from it.
        typedArray.recycle();
    }

    @Override
    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attributeSet, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // super.inflate runs first so the base Drawable attributes are parsed before the scrollbar
        // ones.
        super.inflate(resources, parser, attributeSet, theme);
        final TypedArray typedArray = obtainThemedAttributes(resources, theme, attributeSet,
                Styleable.HwScrollbarDrawable);
        applyAttributes(null, typedArray);
        typedArray.recycle();
    }

    @Override
    public boolean isAutoMirrored() {
        return autoMirrored;
    }

    /**
     * Sets the interpolator used to interpolate the value of the animation
     * Try to sets this if the current animation used in this drawable is not satisfactory.
     *
     * @hide
     * @param interpolator The interpolator object
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Sets the width in pixel used for rendering this drawable after the object is activated.
     *
     * @hide
     * @param activatedWidth Scrollbar width in pixel unit
     */
    public void setActivatedWidth(int activatedWidth) {
        this.activatedWidth = activatedWidth;
    }

    /**
     * Sets the color used for rendering this drawable.
     *
     * @hide
     * @param color color value used for scrollbar drawing
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets the horizontal offset in pixel used for rendering this drawable.
     *
     * @hide
     * @param margin Scrollbar horizontal inset in pixel unit
     */
    public void setEndMargin(int margin) {
        this.endMargin = margin;
    }

    /**
     * Sets the width in pixel used for rendering this drawable when it is normal.
     *
     * @hide
     * @param width Scrollbar width in pixel unit
     */
    public void setNormalWidth(int width) {
        this.normalWidth = width;
    }

    /**
     * Sets the duration for animation
     *
     * @hide
     * @param activatedDuration The duration in millisecond
     */
    public void setActivatedDuration(long activatedDuration) {
        this.activatedDuration = activatedDuration;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean pressed = false;
        if (isPressedState(states)) {
            pressed = true;
            // targetWidth must be set before createAnimator runs, because that call reads it as
            // the end value.
            targetWidth = activatedWidth;
        } else {
            pressed = false;
            targetWidth = normalWidth;
        }
        // The width only animates when the pressed flag actually flips. A repeated state with the
        // same pressed value returns false and triggers no redraw.
        if (updatePressed(pressed)) {
            // The running animator is cancelled before a new one is made, so two animators never
            // write scrollbarWidth at the same time.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            animator = createAnimator(pressed);
            animator.start();
            return true;
        }
        return false;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Sets the duration for animation.
     *
     * @hide
     * @param unactivatedDuration The duration in millisecond
     */
    public void setUnactivatedDuration(long unactivatedDuration) {
        this.unactivatedDuration = unactivatedDuration;
    }

    @Override
    public void setAlpha(int alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
        }
    }

    @Override
    public void setAutoMirrored(boolean autoMirrored) {
        this.autoMirrored = autoMirrored;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The color filter is only applied on API 21 and above. On lower levels the call has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setColorFilter(colorFilter);
        }
    }

    /**
     * Sets the width for drawing this drawable.
     *
     * @hide
     * @param width Scrollbar width in pixel unit
     */
    @Keep
    public void setScrollbarWidth(int width) {
        // Writing the same width again skips invalidateSelf, which saves redraws on animation
        // frames that do not change the width.
        if (scrollbarWidth != width) {
            scrollbarWidth = width;
            invalidateSelf();
        }
    }

    @Override
    public void setTint(int tintColor) {
        this.tintColor = tintColor;
        invalidateSelf();
    }
}
