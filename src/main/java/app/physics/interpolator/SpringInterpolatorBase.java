/*
 * Abstract Interpolator that turns animation progress into seconds along a SpringModel's duration
 * and returns the position as a fraction of the model's start-to-end distance. The model can be
 * set after construction. When a listener is present, it receives each step's time, position,
 * velocity and offset.
 */
package app.physics.interpolator;

import android.view.animation.Interpolator;

import app.physics.SpringModel;
import app.physics.SpringState;

import java.math.BigDecimal;

/**
 * A dynamic interpolator for spring based animations.
 */
public abstract class SpringInterpolatorBase implements Interpolator {
    public static final float epsilon;
    float offset = Float.MAX_VALUE;
    private SpringListener listener;
    private SpringModel springModel;

    static {
        // Equals 0.001.
        epsilon = new BigDecimal(1d).divide(new BigDecimal("1000")).floatValue();
    }

    SpringInterpolatorBase(SpringState state, SpringModel springModel) {
        this.springModel = springModel;
    }

    protected float getDistance() {
        return Math.abs(getSpringModel().getEndValue() - getSpringModel().getStartValue());
    }

    public float getDuration() {
        return getSpringModel().getDuration();
    }

    public final SpringModel getSpringModel() {
        return springModel;
    }

    public SpringInterpolatorBase setSpringModel(SpringModel springModel) {
        this.springModel = springModel;
        return this;
    }

    @Override
    public float getInterpolation(float f) {
        float t = f * getDuration() / 1e3f; // milli-second
        float frame = getSpringModel().positionAt(t);
        if ( listener != null ) {
            float velocity = getSpringModel().velocityAt(t);
            float offset = getSpringModel().offsetAt(t);
            listener.onUpdate(t, frame, velocity, offset);
        }
        // Uses the absolute distance, so the sign of the result follows the position. A zero
        // distance returns 0 instead of dividing.
        float distance = getDistance();
        if ( distance != 0f ) {
            return frame / distance;
        }
        return 0f;
    }
}
