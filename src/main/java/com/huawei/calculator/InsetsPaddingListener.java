package com.huawei.calculator;

import android.view.View;
import android.view.WindowInsets;

/**
 * Pads its view by the display cutout whenever insets are applied (ScreenUtil.attachInsetsListener).
 */
class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    private final View view;

    InsetsPaddingListener(View view) {
        this.view = view;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View insetsView, WindowInsets windowInsets) {
        // Pads the view given at construction, which need not be insetsView, the view the insets
        // were dispatched to.
        return ScreenUtil.applyCutoutInsets(view, insetsView, windowInsets);
    }
}
