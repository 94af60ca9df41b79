/*
 * Checks SpringForce and the solvers it creates at stiffness 400 with three dampings. Each solver
 * must be the class for its damping regime, start at displacement -1 and velocity 3, satisfy the
 * spring equation with velocity as the slope of displacement, and stay within 0.001 of rest after
 * its duration. Other tests move a force from 0 to a target, start it from a set value, read a
 * negative time from the Robolectric clock, and check that a stiffness-1, damping-1 spring reports
 * 500 ms.
 */
package app.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpringForceTest {
    // With stiffness 400 (4·m·k = 1600): overdamped, critically damped and underdamped.
    private static final float[] DAMPINGS = {50f, 40f, 20f};
    /**
     * Index-aligned with DAMPINGS: 50² = 2500 is above 1600, 40² = 1600 equals it, and 20² = 400
     * is below.
     */
    private static final Class<?>[] SOLVERS =
            {OverdampedSolver.class, CriticallyDampedSolver.class, UnderdampedSolver.class};

    @Test
    public void eachSolverStartsAtItsStateFollowsTheSpringAndDecays() {
        for (int i = 0; i < DAMPINGS.length; i++) {
            SpringSolver solver = new SpringForce(400f, DAMPINGS[i], 0.001f).createSolver(-1f, 3f);
            assertEquals(SOLVERS[i], solver.getClass());
            assertEquals(-1f, solver.displacementAt(0f), 1e-5f);
            assertEquals(3f, solver.getInitialVelocity(), 1e-5f);
            for (float t : new float[] {0f, 0.05f, 0.2f}) {
                float x = solver.displacementAt(t);
                float v = solver.velocityAt(t);
                // m·a + c·v + k·x = 0, and v is the slope of x.
                assertEquals(0f, solver.offsetAt(t) + DAMPINGS[i] * v + 400f * x, 0.01f);
                // Central difference over ±1 ms.
                float slope = (solver.displacementAt(t + 1e-3f) - solver.displacementAt(t - 1e-3f)) / 2e-3f;
                assertEquals(v, slope, 0.05f);
            }
            float duration = solver.getDuration();
            // Settling takes between 0.1 s and 1 s for these springs.
            assertTrue(duration > 0.1f && duration < 1f);
            // Samples every 5 ms for 2 s past the duration.
            for (float t = duration; t < duration + 2f; t += 0.005f) {
                assertTrue(Math.abs(solver.displacementAt(t)) < 0.001f);
            }
        }
    }

    @Test
    public void springForceMovesToItsTargetAndComesToRest() {
        for (float damping : DAMPINGS) {
            SpringForce force = new SpringForce(400f, damping, 0.001f).setTarget(1f, 0f, 1L);
            assertEquals(0f, force.getStartValue(), 0f);
            assertEquals(0f, force.positionAt(0f), 1e-5f);
            assertEquals(0f, force.velocityAt(0f), 1e-5f);
            // With x = 0 − 1 and v = 0, the equation checked above gives offsetAt = −k·x = 400.
            assertEquals(400f, force.offsetAt(0f), 0.01f);
            assertFalse(force.isAtRest(0f));
            // getDuration is in milliseconds, while positionAt takes seconds.
            float end = force.getDuration() / 1000f;
            assertEquals(1f, force.positionAt(end), 0.001f);
            assertTrue(force.isAtRest(end + 1f));
        }
    }

    @Test
    public void aSpringSetToAStartLeavesItAndANegativeTimeMeansNow() {
        SpringForce force = new SpringForce(400f, 20f, 0.001f).setStart(0.3f).setTarget(1f, 0f, -1L);
        assertEquals(0.3f, force.getStartValue(), 0f);
        assertEquals(0.3f, force.positionAt(0f), 1e-5f);
        assertFalse(force.isAtRest(-1f));
        // Advances the Robolectric clock that a time of -1 reads.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(force.isAtRest(-1f));
    }

    @Test
    public void aSpringThatDoesNotSettleIn10SecondsLasts500Milliseconds() {
        SpringForce force = new SpringForce(1f, 1f, 0.001f).setTarget(1f, 0f, 1L);
        assertEquals(500f, force.getDuration(), 0f);
    }
}
