/*
 * Builds press and release scale animations for a card view, driven by a spring-based
 * interpolator. pressDown and release pick a target scale. animateScale clamps it and plays scaleX
 * and scaleY animators together in one AnimatorSet. createInterpolator picks spring parameters by
 * index and sizes the spring from the gap between the current and target scale. The returned set
 * is not started, so the caller must start it.
 */
package app.cardview.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.physics.interpolator.SpringInterpolator;
import app.physics.interpolator.SpringInterpolatorBase;

public class CardScaleAnimator {
    private static AnimatorSet animateScale(View target, int index, float scale) {
        // Clamps to [0, 1]; for example, 1.2 becomes 1.0 and -0.3 becomes 0.0.
        float scaleTo = scale > 1.0f ? 1.0f : scale < 0.0f ? 0.0f : scale;

        // The spring is sized from scaleX only. Both axes share this interpolator and the duration
        // it reports, truncated to whole milliseconds.
        SpringInterpolatorBase interpolator = createInterpolator(target.getScaleX(), scaleTo, index);
        long duration = (long) interpolator.getDuration();

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", target.getScaleX(), scaleTo);
        scaleXAnim.setInterpolator(interpolator);
        scaleXAnim.setDuration(duration);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", target.getScaleY(), scaleTo);
        scaleYAnim.setInterpolator(interpolator);
        scaleYAnim.setDuration(duration);

        AnimatorSet finalAnim = new AnimatorSet();
        finalAnim.playTogether(scaleXAnim, scaleYAnim);
        return finalAnim;
    }

    public static AnimatorSet pressDown(View target, int index) {
        float pressScale = 0.95f;
        // Indices 0, 1 and any other value keep 0.95; only index 2 presses deeper, to 0.9.
        switch (index) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                pressScale = 0.9f;
                break;
            default:
        }
        return animateScale(target, index, pressScale);
    }

    public static AnimatorSet release(View target, int index) {
        return animateScale(target, index, 1f);
    }

    public static SpringInterpolator createInterpolator(float srcScale, float releaseScale,
            int index) {
        float delta = Math.abs(srcScale - releaseScale);
        // With no gap, such as releasing a card already at 1.0, a fixed nonzero distance is used
        // so the spring still has somewhere to travel.
        if (Float.compare(delta, 0f) == 0) {
            delta = 0.050000012F;
        }

        SpringInterpolator interpolator;
        // With mass 1, every set here is underdamped: for index 0, damping squared is 784, below
        // 4·240 = 960. Unknown indices reuse index 1's values.
        switch (index) {
            case 0: {
                interpolator = new SpringInterpolator(240, 28, delta, 0.f, 0.002F);
                break;
            }
            case 1: {
                interpolator = new SpringInterpolator(350, 35, delta, 0.5F, 0.002F);
                break;
            }
            case 2: {
                interpolator = new SpringInterpolator(410, 38, delta, 1f, 0.002F);
                break;
            }
            default: {
                interpolator = new SpringInterpolator(350, 35, delta, 0.5F, 0.002F);
                break;
            }
        }
        return interpolator;
    }
}
