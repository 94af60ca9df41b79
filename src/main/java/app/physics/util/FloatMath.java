/*
 * Reports whether a float lies strictly within 1e-5 of zero.
 */
package app.physics.util;

public class FloatMath {
    public static boolean isNearZero(final float v) {
        return Math.abs(v) < 1e-5f;
    }
}
