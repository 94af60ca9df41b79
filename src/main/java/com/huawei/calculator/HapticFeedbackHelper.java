/*
 * Plays a device-specific light long-press vibration when the device supports it and the system
 * haptic setting is on. Support is checked once, in the constructor. The system setting is re-read
 * on every call.
 */
package com.huawei.calculator;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.huawei.android.os.VibratorEx;

/**
 *
 * Provide API for {@link android.view.HapticFeedbackConstants#LONG_PRESS}
 *
 */
public class HapticFeedbackHelper {
    private static final String TAG = "HapticFeedbackHelper";
    private VibratorEx vibrator = new VibratorEx();
    private boolean hwVibratorSupported;
    private Context context;

    /**
     * Constructor
     * @param context context
     */
    public HapticFeedbackHelper(Context context) {
        this.context = context;
        // Support is cached here; a later change in vibrator support is not seen by
        // performLongPressHaptic.
        this.hwVibratorSupported = vibrator.isSupportHwVibrator("haptic.long_press_light");
        AppLogger.info(TAG,"using hw vibrator " + hwVibratorSupported);
    }

    /**
     * Reads the system setting on each call. A missing setting is logged and counts as disabled,
     * and so does the value 0.
     */
    private boolean isHapticFeedbackEnabled() {
        try {
            int setting = Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled");
            if (setting != 0) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            AppLogger.error(TAG, "isHapticFeedbackEnable exception: " + e);
        }
        return false;
    }

    public void performLongPressHaptic(View view) {
        if (hwVibratorSupported && isHapticFeedbackEnabled()) {
            // Turns off the view's own haptic feedback so only the device vibration below is felt.
            // It stays off for that view after this call.
            view.setHapticFeedbackEnabled(false);
            vibrator.setHwVibrator("haptic.long_press_light");
        }
    }
}
