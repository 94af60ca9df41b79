/*
 * Restyles the calculator's main screen for an e-ink display: the input panel, its card view and
 * both button grids get the eink_screen_display_white fill and the eink_screen_display_blank
 * border. applyEinkToPads is the entry point. It styles the input panel background first, then the
 * numeric and advanced grids, then the card inside the input panel. The ShadowButtonDrawable and
 * GradientDrawable backgrounds already on the views are changed in place, while the card gets a
 * new GradientDrawable. Each method returns without effect when a view, context or drawable it
 * needs is missing.
 */
package com.huawei.calculator;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.huawei.animationkit.neumorphism.view.shadowbtn.ShadowButton;
import com.huawei.animationkit.neumorphism.view.shadowbtn.ShadowButtonDrawable;
import com.huawei.animationkit.neumorphism.view.shadowbtn.ShadowImageView;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;

/**
 * 提供墨水屏模式下基础UI显示工具方法
 *
 */
public class EinkStyleUtils {
    /**
     * 墨水屏颜色适配（主页面）
     *
     * @param activity activity
     */
    public static void applyEinkToPads(Activity activity) {
        if (activity == null) {
            return;
        }
        styleInputPanel(activity);
        // Both grids use the full stroke width; the card later uses the smaller
        // eink_screen_button_stroke_width_small dimension.
        float strokeWidth = activity.getResources().getDimension(R.dimen.eink_screen_button_stroke_width);
        GridLayout numberPad = activity.findViewById(R.id.pad_numeric);
        GridLayout advancePad = activity.findViewById(R.id.pad_advanced);
        // styleButtonPad returns early on a null grid, so a layout that lacks one pad still has
        // the other styled.
        styleButtonPad(activity, numberPad, strokeWidth);
        styleButtonPad(activity, advancePad, strokeWidth);
        // The card is looked up from the input panel view, so only an advancedCardView inside that
        // panel is found.
        applyEinkToCard(activity.findViewById(R.id.input_panel));
    }

    /**
     * 墨水屏颜色适配（键盘差异化）
     *
     * @param view advancedCardView所在布局
     */
    public static void applyEinkToCard(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        float strokeWidth = context.getResources().getDimension(R.dimen.eink_screen_button_stroke_width_small);
        HwAdvancedCardView cardView = view.findViewById(R.id.advancedCardView);
        if (cardView == null) {
            return;
        }
        // A new drawable replaces whatever background the card had before.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(context.getColor(R.color.eink_screen_display_white));
        // The int cast truncates the stroke dimension to whole pixels, e.g. 2.75 becomes 2.
        gradientDrawable.setStroke(((int) strokeWidth), context.getColor(R.color.eink_screen_display_blank));
        gradientDrawable.setCornerRadius(context
            .getResources().getDimension(R.dimen.eink_screen_cardview_corner_radius));
        cardView.setBackground(gradientDrawable);
    }

    /**
     * 墨水屏颜色适配（按钮）
     *
     * @param activity activity
     * @param parent buttonPad
     * @param strokeWidth 边框粗细
     */
    public static void styleButtonPad(Activity activity, GridLayout parent, float strokeWidth) {
        // A negative stroke width leaves the whole pad untouched.
        if (activity == null || parent == null || !(parent instanceof GridLayout) || strokeWidth < 0) {
            return;
        }
        int buttonColor = activity.getColor(R.color.eink_screen_display_white);
        int ringColor = activity.getColor(R.color.eink_screen_display_blank);
        for (int i = 0; i < parent.getChildCount(); ++i) {
            View button = parent.getChildAt(i);
            if ((button == null)
                || !(button instanceof ShadowButton || button instanceof ShadowImageView)) {
                continue;
            }
            Drawable backgroundDrawable = button.getBackground();
            if ((backgroundDrawable != null)
                && (backgroundDrawable instanceof ShadowButtonDrawable)) {
                ShadowButtonDrawable drawable =
                    (ShadowButtonDrawable) backgroundDrawable;
                /* 背景绘制按墨水屏颜色与边框粗细适配 */
                drawable.setNormalMainColor(buttonColor);
                drawable.setNormalInnerColor(ringColor);
                drawable.setHoveredInnerColor(ringColor);
                drawable.setPressedInnerColor(ringColor);
                drawable.setHoveredMainColor(buttonColor);
                drawable.setPressedMainColor(buttonColor);
                drawable.setPressedMainColor(buttonColor);
                // Inner blur is set to the stroke width for the normal and pressed states only;
                // the hovered state keeps its own blur.
                drawable.setNormalInnerBlur(strokeWidth);
                drawable.setPressedInnerBlur(strokeWidth);
                if (button instanceof ShadowImageView) {
                    // Only image buttons get their normal shadow blend set to the fill color.
                    drawable.setNormalShadowBlend(buttonColor);
                }
            }
            if (button instanceof ShadowButton) {
                ShadowButton btn = (ShadowButton) button;
                btn.setTextColor(activity.getColorStateList(R.color.btn_text_color));
            }
            if (button instanceof ShadowImageView) {
                ShadowImageView imageButton = (ShadowImageView) button;
                Drawable imageButtonDrawable = imageButton.getDrawable();
                // Alpha 255 makes the icon fully opaque before the tint list recolors it per
                // state.
                imageButtonDrawable.setAlpha(255);
                imageButtonDrawable.setTintList(activity.getColorStateList(R.color.btn_text_color));
                // A cover color of 0 is left as it is; any non-zero cover becomes the border
                // color.
                if (imageButton.getCoverColor() != 0) {
                    imageButton.setCoverColor(ringColor);
                }
            }
            // Re-evaluates the drawable state so the new per-state colors show at once, without
            // waiting for the next press or hover.
            button.refreshDrawableState();
        }
    }

    /**
     * 墨水屏颜色适配（InputPanel）
     *
     * @param activity activity
     */
    public static void styleInputPanel(Activity activity) {
        if (activity == null) {
            return;
        }
        float strokeWidth = activity.getResources().getDimension(R.dimen.eink_screen_button_stroke_width);
        // The cast needs the input_panel view to be a MyLinearLayout or null.
        LinearLayout inputPanel = (MyLinearLayout) activity.findViewById(R.id.input_panel);
        if (inputPanel == null) {
            return;
        }
        Drawable backgroundDrawable = inputPanel.getBackground();
        // Only a GradientDrawable background can be restyled, and it is changed in place; with any
        // other background the panel is left as it was.
        if (backgroundDrawable == null || !(backgroundDrawable instanceof GradientDrawable)) {
            return;
        }
        GradientDrawable gradientDrawable = (GradientDrawable) backgroundDrawable;
        gradientDrawable.setColor(activity.getColor(R.color.eink_screen_display_white));
        gradientDrawable.setStroke(((int) strokeWidth), activity.getColor(R.color.eink_screen_display_blank));
    }
}
