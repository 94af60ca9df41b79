/*
 * Plays a press animation on a FrameLayout card when a styled attribute turns it on. The
 * constructor reads that flag once through a themed context. dispatchTouchEvent starts a
 * press-down animation on ACTION_DOWN and a release animation on ACTION_UP or ACTION_CANCEL, then
 * always passes the event on. startScale keeps the single running AnimatorSet and cancels it
 * before starting the next, so a quick release replaces a press still in progress.
 */
package com.huawei.uikit.hwadvancedcardview.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.cardview.animation.CardScaleAnimator;
import app.cardview.res.Attr;
import app.cardview.res.Style;
import app.ui.theme.ThemeWrapperUtils;

/**
 * A card that scales down while it is touched and springs back when the touch ends.
 */
public class HwAdvancedCardView extends FrameLayout {
    /**
     * False unless the XML or the style sets it; while false, touches pass through with no
     * animation.
     */
    private boolean clickAnimationEnable;
    /**
     * The last animation started, kept only so the next one can cancel it; null before the first
     * touch.
     */
    private AnimatorSet scaleAnimator;

    public HwAdvancedCardView(Context context) {
        this(context, null);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        this(context, attrs, Attr.hwAdvancedCardViewStyle);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped in the fallback theme when its theme does not resolve the
        // card-style attribute, so defStyleAttr still finds a style.
        super(ThemeWrapperUtils.resolveThemedContext(context, Attr.hwAdvancedCardViewStyle,
                Style.Theme_Emui_HwAdvancedCardView), attrs, defStyleAttr);
        // Reads from getContext(), the themed context, and falls back to the widget style resource
        // when neither XML nor theme sets the value.
        TypedArray array = getContext().obtainStyledAttributes(attrs,
                new int[] {Attr.hwAdvancedCardViewClickAnimationEnable}, defStyleAttr,
                Style.Widget_Emui_HwAdvancedCardView);
        // Index 0, the only attribute requested.
        clickAnimationEnable = array.getBoolean(0, false);
        array.recycle();
    }

    // Sees the touches that the card's children handle too.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (clickAnimationEnable) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                startScale(CardScaleAnimator.pressDown(this, 0));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cancel also releases, so the card does not stay pressed when a parent takes the
                // gesture.
                startScale(CardScaleAnimator.release(this, 0));
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void startScale(AnimatorSet animator) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = animator;
        scaleAnimator.start();
    }
}
