/*
 * When run at or after startTime, sets a one-value, two-frame interpolation from alpha 255 at the
 * current animation time to 0 after the view's scrollbarFadeDuration, sets state to 2 and
 * invalidates the view. If run earlier, nothing changes. The caller must set scrollbarView and
 * startTime first.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.graphics.Interpolator;
import android.view.animation.AnimationUtils;

class FadeAnimationRunnable implements Runnable {

    private static final float[] OPAQUE_VALUES = {255};

    private static final float[] TRANSPARENT_VALUES = {0};

    HwScrollbarView scrollbarView;

    long startTime;

    float[] alphaValues = new float[1];

    final Interpolator interpolator = new Interpolator(1, 2);

    int state = 0;

    @Override
    public void run() {
        long current = AnimationUtils.currentAnimationTimeMillis();
        if (current >= startTime) {
            // The time is narrowed to int because setKeyFrame takes int frame times.
            int startKey = (int) current;
            interpolator.setKeyFrame(0, startKey, OPAQUE_VALUES);
            interpolator.setKeyFrame(1, startKey + scrollbarView.scrollbarFadeDuration, TRANSPARENT_VALUES);
            state = 2;
            scrollbarView.invalidate();
        }
    }
}
