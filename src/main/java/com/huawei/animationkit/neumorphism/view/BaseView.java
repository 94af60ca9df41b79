package com.huawei.animationkit.neumorphism.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Locale;

/**
 * The base class defines the primary behaviour for Neumorphism Views.
 */
public abstract class BaseView extends View { //NOSONAR
    private float width;
    private float height;
    private float shadowWidth;
    private float shadowHeight;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * When asHeight is positive, the measured height is split in proportion to asHeight and
     * paddingHeight. For example, round(300 * 252 / (252 + 48)) = 252. Otherwise the padding is
     * subtracted from the measured height.
     */
    public static float computeHeight(View view, float asHeight, float paddingHeight) {
        float height;
        if (asHeight > 0) {
            height = (float) Math.round(view.getMeasuredHeight() * asHeight / (asHeight + paddingHeight));
        } else {
            height = view.getMeasuredHeight() - paddingHeight;
        }
        return height;
    }

    public static float computeWidth(View view, float asWidth, float paddingWidth) {
        float width;
        if (asWidth > 0) {
            width = (float) Math.round(view.getMeasuredWidth() * asWidth / (asWidth + paddingWidth));
        } else {
            width = view.getMeasuredWidth() - paddingWidth;
        }
        return width;
    }

    /**
     * Float division, so a steady of 0 gives Infinity or NaN instead of throwing.
     */
    public static float computeRatio(float steady, float width) {
        return width / steady;
    }

    /**
     * Odd values get one added, so 101 becomes 102. Even values are unchanged.
     */
    private int getEven(int width) {
        return width + width % 2;
    }

    /**
     * Sets the content size used when measuring the view.
     *
     * @param width  width for Neumorphism view.
     * @param height height for Neumorphism view.
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the shadow size added to the content size when measuring the view.
     *
     * @param shadowWidth  shadow width for Neumorphism view.
     * @param shadowHeight shadow height for Neumorphism view.
     */
    public void setShadowSize(float shadowWidth, float shadowHeight) {
        this.shadowWidth = shadowWidth;
        this.shadowHeight = shadowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fractional parts are truncated when the size is cast to int.
        int wSize = (int) (width + shadowWidth);
        int hSize = (int) (height + shadowHeight);
        Log.d("BaseView", String.format(Locale.ROOT, "onMeasure, width&Shadow: %d, height&Shadow: %d",
                wSize, hSize));
        // Even sizes keep the center at size / 2 on a whole pixel. Evening is applied after
        // resolveSize, so an odd size from the parent comes out one pixel larger.
        int w = View.resolveSize(wSize, widthMeasureSpec);
        int h = View.resolveSize(hSize, heightMeasureSpec);

        // The measured dimensions are rounded up to even numbers.
        setMeasuredDimension(getEven(w), getEven(h));
    }
}
