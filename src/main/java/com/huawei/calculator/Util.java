package com.huawei.calculator;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityManager;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;

/**
 * The device and mode questions of the calculator, and the store of its screen state between a
 * stop and a start. The device answers come from system properties: ro.build.characteristics
 * (tablet, kidpad, home_panel; else a phone), ro.config.hw_fold_disp (set on a foldable, 2 for
 * the second kind) with its display mode (1 is the full display), and "true" in
 * ro.config.eink_screen, ro.config.wifi_only, ro.config.data_only,
 * ro.config.virtual_modem_wifi_only and runtime.calc_mmi; ro.product.custom docomo.
 */
public final class Util {
    /**
     * These constants are read once when the class loads; later property changes are not seen.
     */
    public static final boolean IS_DOCOMO = "docomo".equals(SystemPropertiesEx.get("ro.product.custom", ""));

    public static final boolean IS_EINK_SCREEN = isOn("ro.config.eink_screen");

    public static final boolean IS_HOME_PANEL = "home_panel".equals(characteristics());

    public static final boolean IS_KIDPAD_DEVICE = "kidpad".equals(characteristics());

    private static final String STATE = "state";

    /**
     * False until initFoldableDeviceFull is first called.
     */
    private static boolean foldableDeviceFull;

    private Util() {
    }

    private static boolean isOn(String key) {
        // Only the exact text "true" counts; a missing property reads as "false".
        return "true".equals(SystemPropertiesEx.get(key, "false"));
    }

    private static String characteristics() {
        return SystemPropertiesEx.get("ro.build.characteristics", "default");
    }

    private static String foldType() {
        // An empty default marks a device that is not foldable.
        return SystemPropertiesEx.get("ro.config.hw_fold_disp", "");
    }

    /**
     * The text as a screen reader should say it: the minus sign is spoken as its description.
     */
    public static String getAnnouncementText(String text, Context context) {
        // Padded with spaces so that the description is not read as one word with the digits
        // beside it.
        return text.replace(context.getString(R.string.op_sub), " " + context.getString(R.string.desc_op_sub) + " ");
    }

    /**
     * Takes the fold state that isFoldableDeviceFull answers until the next call.
     */
    public static void initFoldableDeviceFull() {
        // A snapshot: unfolding or folding later is seen only after another call.
        foldableDeviceFull = isDeviceDisplayModeFull();
    }

    public static boolean isFoldableDeviceFull() {
        return foldableDeviceFull;
    }

    public static boolean isTablet() {
        return "tablet".equals(characteristics());
    }

    public static boolean isFoldableDevice() {
        return !foldType().isEmpty();
    }

    public static boolean isFoldDevice2() {
        return "2".equals(foldType());
    }

    public static boolean isGlobalMode() {
        return HwFoldScreenManagerEx.getDisplayMode() == 1;
    }

    public static boolean isDeviceDisplayModeFull() {
        return isFoldableDevice() && isGlobalMode();
    }

    public static boolean isCalcMmiStateOn() {
        return isOn("runtime.calc_mmi");
    }

    public static boolean isDataOnlyMode(Context context) {
        return isOn("ro.config.data_only");
    }

    public static boolean isWiFiOnlyForVirtualModem(Context context) {
        return isOn("ro.config.virtual_modem_wifi_only");
    }

    public static boolean isWifiOnlyVersionForPad(Context context) {
        return isTablet() && isOn("ro.config.wifi_only");
    }

    public static boolean isScreenReaderOn(Context context) {
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        // Touch exploration must be on as well; an accessibility service without it does not
        // count.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static boolean isSquareHomePanel(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Square means exactly equal pixel width and height.
        return IS_HOME_PANEL && metrics.widthPixels == metrics.heightPixels;
    }

    public static boolean isStudentModeOn(Context context) {
        // A missing setting reads as 0, off.
        return Settings.Secure.getInt(context.getContentResolver(), "student_mode", 0) == 1;
    }

    /**
     * True when a display besides the device's own is attached.
     */
    public static boolean isValidExtDisplayId(Context context) {
        DisplayManager manager = context.getSystemService(DisplayManager.class);
        return manager != null && manager.getDisplays().length > 1;
    }

    /**
     * The state last saved, or an empty bundle when there is none or it cannot be read.
     */
    public static Bundle load(Context context) {
        String saved = context.getSharedPreferences(STATE, Context.MODE_PRIVATE).getString(STATE, null);
        Bundle state = null;
        if (saved != null) {
            byte[] bytes = Base64.decode(saved, Base64.NO_WRAP);
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the position at the end; without rewinding, readBundle reads
                // nothing.
                parcel.setDataPosition(0);
                state = parcel.readBundle(Util.class.getClassLoader());
            } catch (RuntimeException e) {
                AppLogger.error("Util", "load state failed " + e.getMessage());
            } finally {
                parcel.recycle();
            }
        }
        // Never null, so callers can read from it directly.
        return state == null ? new Bundle() : state;
    }

    public static void save(Context context, Bundle state) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(state);
            context.getSharedPreferences(STATE, Context.MODE_PRIVATE).edit()
                    .putString(STATE, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply();
        } finally {
            // Recycled even when writing fails, so the pooled parcel is always given back.
            parcel.recycle();
        }
    }
}
