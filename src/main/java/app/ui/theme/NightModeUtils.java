package app.ui.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class NightModeUtils {
    // Maps the UI mode type of the configuration (car, television, watch) to a flag value.
    public static int getNightMode(Context context) {
        // Keeps the low four bits, the UI mode type; the night bits sit above them and are
        // dropped, so day and night give the same result.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        // Type 6 only exists from API 20, so older releases never report it and fall through to
        // the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && uiMode == Configuration.UI_MODE_TYPE_WATCH) {
            return 8;
        }
        if (uiMode == Configuration.UI_MODE_TYPE_CAR) {
            return 4;
        }
        if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 2;
        }
        // Any other type, including normal, desk, appliance and undefined, maps to 1.
        return 1;
    }
}
