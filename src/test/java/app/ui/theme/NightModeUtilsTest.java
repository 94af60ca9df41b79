/*
 * Checks NightModeUtils.getNightMode per UI mode type: normal and desk give 1, television gives 2,
 * car with the night flag gives 4, and watch gives 8.
 */
package app.ui.theme;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NightModeUtilsTest {
    @Test
    public void answersTheDeviceTypeOfEachUiModeDayOrNight() {
        assertEquals(1, nightMode(Configuration.UI_MODE_TYPE_NORMAL));
        assertEquals(1, nightMode(Configuration.UI_MODE_TYPE_DESK));
        assertEquals(2, nightMode(Configuration.UI_MODE_TYPE_TELEVISION));
        assertEquals(4, nightMode(Configuration.UI_MODE_TYPE_CAR | Configuration.UI_MODE_NIGHT_YES));
        assertEquals(8, nightMode(Configuration.UI_MODE_TYPE_WATCH));
    }

    /**
     * Copies the application's configuration so only uiMode differs, then asks getNightMode of a
     * context built from that copy.
     */
    static int nightMode(int uiMode) {
        Configuration configuration = new Configuration(RuntimeEnvironment.getApplication()
                .getResources().getConfiguration());
        // Overwrites both the type bits and the night bits.
        configuration.uiMode = uiMode;
        return NightModeUtils.getNightMode(RuntimeEnvironment.getApplication()
                .createConfigurationContext(configuration));
    }
}
