/*
 * Evaluates a critically damped spring's displacement, velocity and acceleration from t = 0, for
 * SpringSolver.getDuration to scan.
 */
package app.physics;

/**
 * x(t) = (a + b·t)·e^(r·t), with the double root r of the characteristic equation.
 */
public class CriticallyDampedSolver extends SpringSolver {
    private final float a;
    private final float b;
    private final float root;

    public CriticallyDampedSolver(SpringForce force, float a, float b, float root) {
        super(force);
        this.a = a;
        this.b = b;
        this.root = root;
    }

    @Override
    public float displacementAt(float time) {
        return (float) ((a + b * time) * Math.exp(root * time));
    }

    @Override
    public float velocityAt(float time) {
        // Product rule on (a + b·t)·e^(root·t); at t = 0 this gives b + root·a.
        return (float) ((b + root * (a + b * time)) * Math.exp(root * time));
    }

    @Override
    public float offsetAt(float time) {
        // Differentiating once more doubles the root·b term.
        return (float) ((2f * root * b + root * root * (a + b * time)) * Math.exp(root * time));
    }
}
