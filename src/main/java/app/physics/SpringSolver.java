package app.physics;

/**
 * The closed-form motion of a spring's displacement from its target, from t = 0 seconds.
 */
public abstract class SpringSolver {
    // Duration search: 1 ms steps for at most 10 s.
    private static final float STEP = 0.001f;
    private static final int MAX_STEPS = 10000;

    protected final SpringForce force;

    protected SpringSolver(SpringForce force) {
        this.force = force;
    }

    public abstract float displacementAt(float time);

    public abstract float velocityAt(float time);

    /**
     * The acceleration.
     */
    public abstract float offsetAt(float time);

    public float getInitialVelocity() {
        return velocityAt(0f);
    }

    /**
     * Seconds until the displacement stays within the tolerance, or -1 past 10 s. The damping
     * never adds energy, so once m·v² + k·x² < k·tolerance² the displacement stays below the
     * tolerance.
     */
    public float getDuration() {
        // m·v² is never negative, so the sum below k·tolerance² already means |x| < tolerance.
        // With stiffness 200 and tolerance 0.01 the limit is 0.02.
        float limit = force.stiffness * force.tolerance * force.tolerance;
        // The loop includes step 10000, so 10 s itself is still tested before -1.
        for (int step = 0; step <= MAX_STEPS; step++) {
            // Computed from the step count rather than summed, so no float error builds up over
            // 10000 steps.
            float t = step * STEP;
            float x = displacementAt(t);
            float v = velocityAt(t);
            if (force.mass * v * v + force.stiffness * x * x < limit) {
                return t;
            }
        }
        return -1f;
    }
}
