/*
 * Mirrors the system auto-rotate setting (ACCELEROMETER_ROTATION) for a Calculator activity.
 * isRotationEnabled reads the setting on demand. After registerObserver, onChange re-reads it on
 * every change and pushes the result into Calculator.setAutoRotation. The value is cached in
 * rotationEnabled, so a read that fails keeps the last known state. Callers pair registerObserver
 * with unregisterObserver.
 */
package com.huawei.calculator.rotation;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.huawei.calculator.AppLogger;
import com.huawei.calculator.Calculator;

/**
 * Observe orientation changes
 */
public class RotationObserver extends ContentObserver {
    private static final String TAG = "RotationObserver";

    private boolean rotationEnabled = false;

    /**
     * The setting value that means auto-rotate is on; any other value counts as off.
     */
    private static int rotationEnabledValue = 1;

    private Calculator activity;
    private ContentResolver resolver;

    public RotationObserver(Activity activity, Handler handler) {
        super(handler);
        // The activity and resolver are set only for a Calculator. For any other activity,
        // registering, unregistering and onChange do nothing, and isRotationEnabled answers false.
        if (activity instanceof Calculator) {
            this.activity = (Calculator) activity;
            this.resolver = this.activity.getContentResolver();
        }
    }

    /**
     * Get rotation statue.
     *
     * @return true if rotation enabled
     */
    public boolean isRotationEnabled() {
        // Without a Calculator this returns the cached value, which stays false because only reads
        // of the setting change it.
        if (activity == null) {
            return rotationEnabled;
        }
        try {
            if (Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == rotationEnabledValue) {
                rotationEnabled = true;
            } else {
                rotationEnabled = false;
            }
        } catch (Settings.SettingNotFoundException exception) {
            AppLogger.error(TAG, "InitPadRotation occurs SettingNotFoundException");
        }
        return rotationEnabled;
    }

    /**
     * Register content observer.
     */
    public void registerObserver() {
        if (resolver == null) {
            return;
        }

        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        if (uri != null) {
            // Passing false means only this exact setting URI is watched, not URIs below it.
            resolver.registerContentObserver(uri, false, this);
        }
    }

    /**
     * Unregister content observer.
     */
    public void unregisterObserver() {
        if (resolver == null) {
            return;
        }
        resolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (activity == null) {
            return;
        }

        // The state is re-read from the setting rather than passed in, so selfChange does not
        // affect the value pushed to the activity.
        super.onChange(selfChange);
        try {
            if (Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == rotationEnabledValue) {
                rotationEnabled = true;
            } else {
                rotationEnabled = false;
            }
            AppLogger.debug(TAG, "RotationObserver is update");
            // Called on every change notification, even when the value equals the previous one.
            activity.setAutoRotation(rotationEnabled);
        } catch (Settings.SettingNotFoundException exception) {
            AppLogger.debug(TAG, "RotationObserver occur SettingNotFoundException");
        }
    }
}
