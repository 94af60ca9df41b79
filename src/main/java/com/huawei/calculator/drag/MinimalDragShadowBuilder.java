package com.huawei.calculator.drag;

import android.graphics.Point;
import android.view.View;

/**
 * DragShadowBuilder for minimal drag shadow.
 */
class MinimalDragShadowBuilder extends View.DragShadowBuilder {
    MinimalDragShadowBuilder(TextDragStarter textDragStarter) {
    }

    // Reports a 1x1 shadow instead of the size of a view.
    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point touchPoint) {
        // Null arguments are ignored. Otherwise the size is forced to 1x1 whatever the superclass
        // reported, and the touch point is left as the superclass set it.
        if (shadowSize == null || touchPoint == null) {
            return;
        }
        super.onProvideShadowMetrics(shadowSize, touchPoint);
        shadowSize.set(1, 1);
    }
}
