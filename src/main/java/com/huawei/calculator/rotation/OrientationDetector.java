/*
 * Tracks the device's tilt angle and manages a requested orientation. updateOrientation requests
 * an orientation based on the current rotation. It uses a width-versus-height check on the second
 * fold device type in global mode, and a plain rotation mapping everywhere else.
 * onOrientationChanged snaps each sensor reading to 0, 90, 180 or 270 and keeps the result in
 * lastOrientation. When that value moves by more than 80° from a known previous one, and
 * auto-rotate is on, it requests SCREEN_ORIENTATION_UNSPECIFIED. It skips this on the second fold
 * device type in display mode 2.
 */
package com.huawei.calculator.rotation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.calculator.AppLogger;
import com.huawei.calculator.Util;

/**
 * Listen phone screen state is changed
 */
public class OrientationDetector extends OrientationEventListener {
    private static final String TAG = "OrientationDetector";
    /**
     * These statics are never reassigned in this class and act as constants. Angles are in
     * degrees, as OrientationEventListener reports them.
     */
    private static int rightAngle = 90;
    private static int reverseAngle = 180;
    private static int leftAngle = 270;
    private static int angleTolerance = 10;
    private static int minAngle = 10;
    private static int maxAngle = 350;
    private static int switchThreshold = 80;
    private static int defaultOrientation = 0;
    private static int fullCircle = 360;
    private static int noOrientation = -1;
    /**
     * Last snapped angle, or -1 when none is known yet or the sensor reported an unknown
     * orientation.
     */
    private int lastOrientation = -1;
    /**
     * Fixed at construction. When false, onOrientationChanged ignores every reading.
     */
    private boolean enabled = false;
    private Activity activity;

    public OrientationDetector(Activity activity, boolean enabled) {
        super(activity);
        this.activity = activity;
        this.enabled = enabled;
    }

    /**
     * Portrait-shaped screens (width below height) request a landscape variant, and other shapes
     * request a portrait variant. The rotation picks normal or reverse: rotation 0 → landscape, 90
     * and 180 → reverse landscape, 270 → landscape. On the portrait side, 0 and 90 → portrait, and
     * 180 and 270 → reverse portrait.
     */
    private void changeFoldOrientation() {
        WindowManager windowManager = activity.getSystemService(WindowManager.class);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int rotation = display.getRotation();

        if (outMetrics.widthPixels < outMetrics.heightPixels) {
            switch (rotation) {
                case Surface.ROTATION_0 : {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                }
                case Surface.ROTATION_90 : {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                }
                case Surface.ROTATION_180 : {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                }
                case Surface.ROTATION_270 : {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                }
                default :
                    AppLogger.debug(TAG, "changeScreenOrientation LANDSCAPE error");
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0 : {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }
                case Surface.ROTATION_90 : {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }
                case Surface.ROTATION_180 : {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                }
                case Surface.ROTATION_270 : {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                }
                default :
                    AppLogger.debug(TAG, "changeScreenOrientation PORTRAIT error");
                    break;
            }
        }
    }

    /**
     * Rotations 0 and 180 request landscape, and 90 and 270 request portrait, with no width or
     * height check.
     */
    private void changeNormalOrientation() {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0 : {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
            case Surface.ROTATION_90 : {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            case Surface.ROTATION_180 : {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
            case Surface.ROTATION_270 : {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            default :
                break;
        }
    }

    /**
     * Update screen orientation.
     */
    public void updateOrientation() {
        if (activity == null) {
            return;
        }
        if (Util.isFoldDevice2() && Util.isGlobalMode()) {
            changeFoldOrientation();
        } else {
            changeNormalOrientation();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (activity == null || !enabled) {
            return;
        }

        int oldOrientation = lastOrientation;

        if (orientation == ORIENTATION_UNKNOWN) {
            lastOrientation = noOrientation;
            return;
        }

        // Readings within 10° of 0 snap to 0, and readings strictly between 80 and 100, 170 and
        // 190, or 260 and 280 snap to those centres. Readings in other gaps leave lastOrientation
        // unchanged, so a reading of 45 keeps the previous value.
        if (orientation > maxAngle || orientation < minAngle) {
            lastOrientation = defaultOrientation;
        } else if ((orientation > rightAngle - angleTolerance &&
                orientation < rightAngle + angleTolerance)) {
            lastOrientation = rightAngle;
        } else if ((orientation > reverseAngle - angleTolerance
                && orientation < reverseAngle + angleTolerance)) {
            lastOrientation = reverseAngle;
        } else if ((orientation > leftAngle - angleTolerance
                && orientation < leftAngle + angleTolerance)) {
            lastOrientation = leftAngle;
        }

        // With auto-rotate off, the snapped angle is still recorded but no orientation change is
        // requested. A missing setting is logged and processing continues.
        try {
            boolean isSensorRotationOn = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) != 0;
            if (!isSensorRotationOn) {
                return;
            }
        } catch (Settings.SettingNotFoundException exception) {
            AppLogger.error(TAG, "get pad Orientation error occur ");
        }

        boolean isSkippedDisplayMode = Util.isFoldDevice2() && (HwFoldScreenManagerEx.getDisplayMode() == 2);
        if (isSkippedDisplayMode) {
            return;
        }
        // Example: old 0 and new 90 give |90 % 360| = 90, which is above 80. Old 270 and new 0
        // give |−270 % 360| = 270. Both release the request with UNSPECIFIED. The first reading
        // after start or after an unknown one only sets the baseline, because old is then -1.
        if (Math.abs((lastOrientation - oldOrientation) % fullCircle) > switchThreshold &&
                oldOrientation != lastOrientation && oldOrientation != noOrientation) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
