/*
 * Reports zero displacement, velocity and acceleration at every time, so getDuration returns 0
 * when stiffness times tolerance squared is positive.
 */
package app.physics;

/**
 * A spring at rest on its target.
 */
public class StartSolver extends SpringSolver {
    public StartSolver(SpringForce force) {
        super(force);
    }

    @Override
    public float displacementAt(float time) {
        return 0f;
    }

    @Override
    public float velocityAt(float time) {
        return 0f;
    }

    @Override
    public float offsetAt(float time) {
        return 0f;
    }
}
