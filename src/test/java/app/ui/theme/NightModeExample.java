/*
 * Prints getNightMode for Robolectric's default configuration and for TV, car and watch UI modes,
 * built with NightModeUtilsTest.nightMode; it asserts nothing.
 */
package app.ui.theme;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Prints NightModeUtils.getNightMode for the phone's configuration and for TV, car and watch.
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeExample {
    @Test
    public void print() {
        // Uses the application context as Robolectric configures it.
        System.out.println("phone: " + NightModeUtils.getNightMode(RuntimeEnvironment.getApplication()));
        System.out.println("TV: " + NightModeUtilsTest.nightMode(Configuration.UI_MODE_TYPE_TELEVISION));
        System.out.println("car: " + NightModeUtilsTest.nightMode(Configuration.UI_MODE_TYPE_CAR));
        System.out.println("watch: " + NightModeUtilsTest.nightMode(Configuration.UI_MODE_TYPE_WATCH));
    }
}
