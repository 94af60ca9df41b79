package lib.animation.neumorphism.core.util;

import android.graphics.Bitmap;

/**
 * Bitmap helper of the neumorphism kit.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Returns bitmap itself when the scale keeps its size, else a scaled copy.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Sizes round to nearest: 101 px at scale 0.5 gives 51. A size that rounds to 0 makes
        // createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
