/*
 * Receives each interpolation step: time in seconds, position, velocity and offset.
 */
package app.physics.interpolator;

    public interface SpringListener {
        void onUpdate(float time, float frame, float currentVelocity, float offset);
    }
