/*
 * Checks that SpringInterpolator maps 0 to 0 and 1 to exactly 1. It must peak above 1.1 when
 * underdamped and never above 1 otherwise. With no distance and no velocity it returns 1.
 */
package app.physics.interpolator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpringInterpolatorTest {
    @Test
    public void runsFromZeroToExactlyOneOvershootingOnlyWhenUnderdamped() {
        // 10² = 100 is below 4·400 = 1600, so underdamped.
        assertTrue(peak(400f, 10f) > 1.1f);
        // 40² = 1600 equals 4·100, so critically damped.
        assertTrue(peak(100f, 40f) <= 1f);
        // No distance and no velocity: the spring rests on its target.
        assertEquals(1f, new SpringInterpolator(400f, 10f, 0f, 0f, 0.002f).getInterpolation(0.5f), 0f);
    }

    private static float peak(float stiffness, float damping) {
        SpringInterpolator interpolator = new SpringInterpolator(stiffness, damping, 0.05f, 0f, 0.002f);
        assertEquals(0f, interpolator.getInterpolation(0f), 1e-4f);
        assertEquals(1f, interpolator.getInterpolation(1f), 0f);
        float peak = 0f;
        // Samples the 99 interior points 0.01 to 0.99.
        for (int i = 1; i < 100; i++) {
            peak = Math.max(peak, interpolator.getInterpolation(i / 100f));
        }
        assertEquals(1f, interpolator.getInterpolation(0.99f), 0.05f);
        return peak;
    }
}
