package animation.kit.neumorphism.base.util;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import app.neumorphism.support.core.R;

import java.util.Map;

/**
 * Size, text, colour and attribute helpers of the neumorphism kit.
 */
public final class ViewUtils {
    /**
     * Stand-ins for the EMUI theme attributes (package 0x02) that the dials' labels read: their text
     * size and font families. These machines lack that theme, so a missing one resolves to the kit's
     * resource here.
     */
    private static final Map<Integer, Integer> EMUI_THEME_STAND_INS = Map.of(
            33620203, R.dimen.neumorphism_dial_small_text_size,
            33620207, R.string.neumorphism_dial_font_family,
            33620208, R.string.neumorphism_dial_font_family);

    private ViewUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel. At density 2.625, 4 dp is 10.5 px and becomes 11.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Scales by the user's font scale as well as density. At density 2 and font scale 1.3, 10 sp
     * gives 26 px.
     */
    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /**
     * The display size the user chose against the device's own density: above 1 when enlarged.
     */
    public static float getDisplayScale(Context context) {
        // Measured against the stable density, not the current one. 480 dpi chosen against a
        // stable 420 gives about 1.14.
        return context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /**
     * No display here asks the dials to map their styles.
     */
    public static boolean isStyleMappingEnabled() {
        return false;
    }

    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            // A theme miss for an attribute not in the map looks up resource id 0, which getValue
            // rejects with Resources.NotFoundException.
            context.getResources().getValue(EMUI_THEME_STAND_INS.getOrDefault(attr, 0), value, true);
        }
        return value;
    }

    public static int getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        // Measures the inked bounds of these glyphs, not the font's line height, so "ace" is
        // shorter than "Ag".
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * Fills colors with the even steps from startColor to endColor, both ends included.
     */
    public static void fillTwoColorGradient(int startColor, int endColor, int[] colors) {
        for (int i = 0; i < colors.length; i++) {
            // Step fractions run from 0 to 1. Five colours get 0, 0.25, 0.5, 0.75 and 1.
            colors[i] = (int) ArgbEvaluator.getInstance().evaluate(i / (colors.length - 1f), startColor, endColor);
        }
    }

    /**
     * Like fillTwoColorGradient, through centerColor at the middle of colors.
     */
    public static void fillThreeColorGradient(int startColor, int centerColor, int endColor, int[] colors) {
        for (int i = 0; i < colors.length; i++) {
            // The int product is divided as a float. Five colours get 0, 0.5, 1, 1.5 and 2, so
            // only index 2 is exactly centerColor. An even length has no entry on it.
            float fraction = i * 2 / (colors.length - 1f);
            colors[i] = fraction <= 1
                    ? (int) ArgbEvaluator.getInstance().evaluate(fraction, startColor, centerColor)
                    : (int) ArgbEvaluator.getInstance().evaluate(fraction - 1, centerColor, endColor);
        }
    }

    /**
     * Parses a comma-separated list such as "0,0.5,1"; null for null.
     */
    public static float[] parseFloatArray(String text) {
        if (text == null) {
            return null;
        }
        // An empty text, or an empty item as in "1,,2", reaches parseFloat as "" and throws
        // NumberFormatException.
        String[] parts = text.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }
}
