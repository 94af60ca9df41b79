/*
 * Maps animation progress to the spring's position divided by its start-to-end distance. The
 * constructor parks the spring at 0, then aims it at targetPosition with the given velocity,
 * starting now, and installs it as the model.
 */
package app.physics.interpolator;

import android.util.Log;

import app.physics.SpringForce;
import app.physics.SpringState;
import app.physics.util.FloatMath;

    /**
     * An interpolator that maps the animation progress onto a spring simulation.
     */
    public class SpringInterpolator extends SpringInterpolatorBase {
        public SpringInterpolator(SpringState state, float stiffness, float damping, float targetPosition, float targetVelocity, float threshold) {
            // The state argument is passed on, but the base constructor does not store it.
            super(state, null);
            // The threshold is scaled by 0.75, so 0.002 becomes 0.0015.
            SpringForce springForce = new SpringForce(stiffness, damping, threshold*0.75f);
            springForce.setStart(0f);
            springForce.setTarget(targetPosition, targetVelocity, -1L);
            setSpringModel(springForce);
        }

        @Override
        public float getInterpolation(float f) {
            // Called only for its listener callback; its return value is discarded.
            super.getInterpolation(f);
            if (Float.compare(f, 1f) == 0) {
                // Exactly 1 returns 1 so the animation lands on its end value.
                return 1.0f;
            }
            // Progress times the duration in milliseconds, divided by 1000, gives seconds into the
            // spring.
            float t = f * getDuration() / 1e3f; // ms
            float frame = getSpringModel().positionAt(t);

            // Reaching rest is only logged; the result is computed the same way either way.
            if (getSpringModel().isAtRest(t)) { // stop here
                Log.i("SpringInterpolator", "done at" + t);
            }

            float distance = getSpringModel().getEndValue() - getSpringModel().getStartValue();
            float factor = getSpringModel() instanceof SpringForce ? Math.abs(((SpringForce)getSpringModel()).getInitialVelocity()) : 0;

            float adjustedDistance = factor + distance;
            // a zero distance falls back to the velocity-adjusted distance; with no velocity
            // either, the spring rests on its target from the start
            if ( FloatMath.isNearZero(distance) ) {
                return FloatMath.isNearZero(adjustedDistance) ? 1f : (frame+adjustedDistance)/adjustedDistance;
            }
            return frame / distance;
        }

        public SpringInterpolator(float stiffness, float damping, float targetPosition, float targetVelocity, float threshold) {
            this(new SpringState(0f), stiffness, damping, targetPosition, targetVelocity, threshold);
        }
    }
