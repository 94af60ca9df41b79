/*
 * Evaluates an overdamped spring's displacement, velocity and acceleration as two exponentials,
 * each derivative multiplying a term by its root again.
 */
package app.physics;

/**
 * x(t) = a·e^(r1·t) + b·e^(r2·t), with the two real roots of the characteristic equation.
 */
public class OverdampedSolver extends SpringSolver {
    private final float a;
    private final float b;
    private final float root1;
    private final float root2;

    public OverdampedSolver(SpringForce force, float a, float b, float root1, float root2) {
        super(force);
        this.a = a;
        this.b = b;
        this.root1 = root1;
        this.root2 = root2;
    }

    @Override
    public float displacementAt(float time) {
        return (float) (a * Math.exp(root1 * time) + b * Math.exp(root2 * time));
    }

    @Override
    public float velocityAt(float time) {
        // At t = 0 the velocity is a·root1 + b·root2, and the displacement is a + b.
        return (float) (a * root1 * Math.exp(root1 * time) + b * root2 * Math.exp(root2 * time));
    }

    @Override
    public float offsetAt(float time) {
        // Each root enters squared, so each term keeps the sign of its coefficient.
        return (float) (a * root1 * root1 * Math.exp(root1 * time) + b * root2 * root2 * Math.exp(root2 * time));
    }
}
