/*
 * Simulates a damped spring of mass 1, with stiffness and damping clamped at construction.
 * setStart or setTarget must run first, because they install the solver that the position,
 * velocity, offset and duration methods delegate to. Without a solver, those queries return 0, and
 * getDuration dereferences it unconditionally. setTarget reads the running solver at the switch
 * time to carry over displacement and velocity, then replaces it with a solver built around the
 * new target. Times passed in are seconds after startTime; a negative value means now.
 */
package app.physics;

import android.os.SystemClock;

/**
 * Spring dynamics model that is configured by stiffness and damping ratio.
 * see {@link #SpringForce(float, float, float)}
 */
public class SpringForce extends SpringModel {
    float mass = 1.0f;
    float stiffness = 800f;
    float damping = 15f;
    private SpringSolver solver;

    static final float MAX_VALUE = 99999f;

    public SpringForce(float stiffness, float damping, float threshold) {
        super.setThreshold(threshold);
        // default values
        mass = 1.0f;
        // Stiffness is kept within [1, 999] and damping within [1, 99]; for example, 0 becomes 1
        // and 1200 becomes 999.
        this.stiffness = Math.min(Math.max(1f, stiffness), 999.0f);
        this.damping = Math.min(Math.max(1f, damping), 99f);
        solver = null;
        startPosition = 0f;
        target = 0f;
        startTime = 0L;
    }

    private boolean isWithin(float v, float base, float threshold) {
        // Open interval: a value exactly threshold away from base counts as outside.
        return v > base - threshold && v < base + threshold;
    }

    final boolean isAbove(float v, float base, float threshold) {
        return v > base - threshold;
    }

    final boolean isBelow(float v, float base, float threshold) {
        return v < base - threshold;
    }

    private boolean isNearZero(float a, float threshold) {
        return isWithin(a, 0f, threshold);
    }

    @Override
    public float offsetAt(float time) {
        if (time < 0f) {
            // A negative time means now, measured in seconds since startTime.
            time = (float) ((SystemClock.elapsedRealtime() - startTime) / 1000.0d);
        }
        return solver != null ? solver.offsetAt(time) : 0.0f;
    }

    @Override
    public float getDuration() {
        float time = solver.getDuration();
        // A solver result of -1 falls back to 500 ms; any other result is seconds, scaled to
        // milliseconds.
        if (Float.compare(time, -1f) == 0) {
            return 500; // DEFAULT_DURATION
        }
        return time * 1000f; // milli-second
    }

    @Override
    public float positionAt(float time) {
        if (time < 0f) {
            time = (float) ((SystemClock.elapsedRealtime() - startTime) / 1000.0d);
        }
        // Solvers work in displacement from the target, so the target is added back here.
        return solver != null ? target + solver.displacementAt(time) : 0.0f;
    }


    @Override
    public float velocityAt(float time) {
        if (time < 0f) {
            time = (float) ((SystemClock.elapsedRealtime() - startTime) / 1000.0d);
        }
        return solver != null ? solver.velocityAt(time) : 0.0f;
    }

    @Override
    public boolean isAtRest(float time) {
        if ( time < 0 ) time = (SystemClock.elapsedRealtime() - getTimeOffset()) / 1000.0f;
        // At rest requires both that the position is within tolerance of the target and that the
        // velocity is within tolerance of zero.
        return isWithin(positionAt(time), target, tolerance) && isNearZero(velocityAt(time), tolerance);
    }

    public float getInitialVelocity() {
        return solver != null ? solver.getInitialVelocity() : 0f;
    }

    /**
     * Sets the final position (rest position) of the spring.Calling this method updates the final
     * position of the spring while maintaining the current position and velocity of the object.
     * The spring restarts (if not settled already) with the new final position.
     */
    public SpringForce setTarget(float targetValue, float endVelocity, long startTime) {

        // Clamps to ±99999 so later arithmetic works with bounded values.
        targetValue = Math.min(MAX_VALUE, Math.max(-MAX_VALUE, targetValue));
        endVelocity = Math.min(MAX_VALUE, Math.max(-MAX_VALUE, endVelocity));
        long time = startTime <= 0L ? SystemClock.elapsedRealtime() : startTime;

        // Skips only when the target is unchanged and no new velocity was given.
        if (targetValue == target && isNearZero(endVelocity, tolerance)) {
            return this; // Target already set. do nothing.
        }

        float startPosition = target;
        float startV = endVelocity;

        if (solver != null) {
            // A near-zero requested velocity means the spring continues with the running solver's
            // velocity at the switch time.
            if (isNearZero(startV, tolerance)) {
                // keep the current velocity of the running spring
                startV = solver.velocityAt((time - this.startTime) / 1e3f);
            }

            float delta = solver.displacementAt((time - this.startTime) / 1e3f);
            if (isNearZero(startV, tolerance)) {
                // set velocity to zero if too small values
                startV = 0f;
            }
            if (isNearZero(delta, tolerance)) {
                // set displacement to zero if too small values
                delta = 0f;
            }

            // The current absolute position: the old target plus the old solver's displacement at
            // the switch time.
            startPosition = target + delta;

            if (isNearZero(startPosition - targetValue, tolerance) && isNearZero(startV, tolerance)) {
                // Nothing has changed.
                return this;
            }

        }

        target = targetValue;

        this.startPosition = startPosition;
        // The new solver starts at displacement startPosition minus the new target. For example,
        // moving from position 0 to target 0.05 starts at -0.05, and the displacement settles
        // toward 0.
        solver = createSolver(startPosition - targetValue, startV);
        this.startTime = time;

        return this;
    }

    public SpringForce setStart(final float startValue) {
        float clampedStart = Math.min(MAX_VALUE, Math.max(-MAX_VALUE, startValue));
        startTime = SystemClock.elapsedRealtime();
        startPosition = 0f;
        target = clampedStart;
        // Parks the spring at startValue; StartSolver answers queries until setTarget replaces it.
        solver = new StartSolver(this);
        return this;
    }

    public SpringSolver createSolver(float currentDisplacement, float currentVelocity) {
        // The roots of mass·r² + damping·r + stiffness = 0 determine the motion. The sign of
        // damping² − 4·mass·stiffness picks one of three solvers, and only an exact float match
        // counts as critically damped.
        float dampingSquared = this.damping * this.damping;
        float stiffnessTerm = 4f * this.mass * this.stiffness;
        float discriminant = dampingSquared - stiffnessTerm;
        int comparison = Float.compare(dampingSquared, stiffnessTerm);
        if (comparison == 0) {
            // critically damped
            float root = -this.damping / (this.mass * 2f);
            return new CriticallyDampedSolver(this, currentDisplacement, currentVelocity - root * currentDisplacement, root);
        } else if (comparison > 0) {
            // overdamped: two real roots
            double negDamping = -this.damping;
            double disc = discriminant;
            double twoMass = this.mass * 2f;
            float root1 = (float) ((negDamping - Math.sqrt(disc)) / twoMass);
            float root2 = (float) ((negDamping + Math.sqrt(disc)) / twoMass);
            // Solves A + B = x0 and r1·A + r2·B = v0 for the two exponential weights; B is this
            // coefficient, and A is x0 − B.
            float coefficient = (currentVelocity - root1 * currentDisplacement) / (root2 - root1);
            return new OverdampedSolver(this, currentDisplacement - coefficient, coefficient, root1, root2);
        } else {
            // underdamped: oscillating
            double sqrt = Math.sqrt(stiffnessTerm - dampingSquared);
            float twoMass = this.mass * 2f;
            // Oscillation frequency. For example, stiffness 240 and damping 28 give sqrt(960 −
            // 784) / 2 ≈ 6.63 rad/s, with a decay rate of −14.
            float frequency = (float) (sqrt / twoMass);
            float decay = -this.damping / twoMass;
            // The second coefficient makes the sine term match the starting velocity in x0·cos +
            // B·sin, all under the exponential decay.
            return new UnderdampedSolver(this, currentDisplacement, (currentVelocity - decay * currentDisplacement) / frequency, frequency, decay);
        }
    }

}
