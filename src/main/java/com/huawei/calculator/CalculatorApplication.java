package com.huawei.calculator;

import android.app.Application;

/**
 * The application: it keeps, for the process, whether a foldable shows the standard or the
 * scientific calculator.
 */
public class CalculatorApplication extends Application {
    private static final String TAG = "CalculatorApplication";

    /**
     * This is static, so it lasts for the process and starts in standard mode whenever the process
     * starts.
     */
    private static boolean standardMode = true;

    public static boolean isStandardMode() {
        return standardMode;
    }

    public static void setStandardMode(boolean isStandardMode) {
        standardMode = isStandardMode;
    }

    void onSettingsChanged() {
        AppLogger.info(TAG, "onSettingsChanged");
    }
}
