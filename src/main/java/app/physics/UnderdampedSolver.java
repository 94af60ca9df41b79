/*
 * Evaluates an underdamped spring's motion; each derivative of e^(d·t)·(c·cos(ω·t) + s·sin(ω·t))
 * keeps that form with new coefficients, so all three go through combine.
 */
package app.physics;

/**
 * x(t) = e^(d·t)·(a·cos(ω·t) + b·sin(ω·t)), with the decay d and angular frequency ω.
 */
public class UnderdampedSolver extends SpringSolver {
    private final float a;
    private final float b;
    private final float frequency;
    private final float decay;

    public UnderdampedSolver(SpringForce force, float a, float b, float frequency, float decay) {
        super(force);
        this.a = a;
        this.b = b;
        this.frequency = frequency;
        this.decay = decay;
    }

    @Override
    public float displacementAt(float time) {
        return combine(a, b, time);
    }

    @Override
    public float velocityAt(float time) {
        // Differentiating maps coefficients (a, b) to (d·a + ω·b, d·b − ω·a); at t = 0 the
        // velocity is d·a + ω·b.
        return combine(decay * a + frequency * b, decay * b - frequency * a, time);
    }

    @Override
    public float offsetAt(float time) {
        // Applying that map twice gives these square and cross factors.
        float square = decay * decay - frequency * frequency;
        float cross = 2f * decay * frequency;
        return combine(square * a + cross * b, square * b - cross * a, time);
    }

    private float combine(float cos, float sin, float time) {
        double angle = frequency * time;
        return (float) (Math.exp(decay * time) * (cos * Math.cos(angle) + sin * Math.sin(angle)));
    }
}
