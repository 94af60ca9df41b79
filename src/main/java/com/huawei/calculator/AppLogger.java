/*
 * Sends every message through android.util.Log under the single tag "Calculator", with the
 * caller's tag and a level word prefixed, after the text is NFKC-normalized and stripped of raw
 * and percent-encoded CR/LF. A static initializer reads three boolean fields from Log by
 * reflection to set the debug and info gates, and keeps the defaults (debug off, info on) when a
 * field is missing. debug and verbose share one gate, info has its own, and setForceDebug opens
 * both at run time. error and warn are never gated.
 */
package com.huawei.calculator;

import android.util.Log;

import java.lang.reflect.Field;
import java.text.Normalizer;

public final class AppLogger {
    private static boolean forceDebug = false;
    private static boolean hwDebug = false;
    private static boolean hwInfo = true;

    /**
     * Only used when the reflected fields exist, and then it is overwritten by the HWModuleLog
     * value.
     */
    private static boolean hwModuleDebug = true;
    /**
     * Percent-encoded and literal CR/LF are removed, so a message cannot start a new log line.
     */
    private static final String[] SANITIZE_TOKENS = new String[]{"%0d", "%0a", "\n", "\r"};

    static {
        try {
            Field hwlogField = Log.class.getField("HWLog");
            Field hwModuleLogField = Log.class.getField("HWModuleLog");
            Field hwinfoField = Log.class.getField("HWINFO");
            hwDebug = hwlogField.getBoolean(null);
            hwInfo = hwinfoField.getBoolean(null);
            hwModuleDebug = hwModuleLogField.getBoolean(null);
            // Debug output is also enabled when the module flag is set and Log.isLoggable reports
            // DEBUG for the tag "Log".
            hwDebug = hwDebug || (hwModuleDebug && Log.isLoggable("Log", Log.DEBUG));
            hwInfo = hwInfo || (hwModuleDebug && Log.isLoggable("Log", Log.INFO));
            // info runs here after hwInfo is assigned, so this line obeys the gate that was just
            // computed.
            AppLogger.info("Log", "HwDebug:" + hwDebug + " HwModuleDebug:" + hwModuleDebug);
        } catch (IllegalArgumentException e) {
            AppLogger.error("Log", "error:getLogField--IllegalArgumentException" + e.getMessage());
        } catch (IllegalAccessException e) {
            AppLogger.error("Log", "error:getLogField--IllegalAccessException" + e.getMessage());
        } catch (NoSuchFieldException e) {
            AppLogger.error("Log", "error:getLogField--NoSuchFieldException" + e.getMessage());
        }
    }

    public static void debug(String tag, String msg) {
        if (hwDebug || forceDebug) {
            Log.d("Calculator", tag + " debug:" + sanitize(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e("Calculator", tag + " error:" + sanitize(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e("Calculator", tag + " error:" + sanitize(msg), tr);
    }

    /**
     * A null message returns null, which the string concatenation in the callers then prints as
     * "null".
     */
    private static String sanitize(String msg) {
        if (null == msg) {
            return null;
        }

        // Normalization runs before token removal, so the tokens are matched against the NFKC form
        // of the message.
        String target = Normalizer.normalize(msg, Normalizer.Form.NFKC);
        for (String token : SANITIZE_TOKENS) {
            target = target.replace(token, "");
        }
        return target;
    }

    public static void info(String tag, String msg) {
        if (hwInfo || forceDebug) {
            Log.i("Calculator", tag + " info:" + sanitize(msg));
        }
    }

    /**
     * Overrides the reflected gates for debug, verbose and info until it is called again with
     * false.
     */
    public static void setForceDebug(boolean enable) {
        forceDebug = enable;
    }

    public static void verbose(String tag, String msg) {
        if (hwDebug || forceDebug) {
            Log.v("Calculator", tag + " verbose:" + sanitize(msg));
        }
    }

    public static void warn(String tag, String msg) {
        Log.w("Calculator", tag + " warn: " + sanitize(msg));
    }
}
