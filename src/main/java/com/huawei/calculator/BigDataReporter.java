/*
 * Sends usage events for calculator keys, history actions, mode choices and memory actions. Each
 * public method logs its name and eventJson at verbose level, then passes a fixed event number to
 * reportEvent or reportEventWithJson. Those two helpers pick the delivery path: HiViewEx, where
 * the number is offset by EVENT_ID_BASE, or the legacy reporter, which gets the raw number. The
 * class keeps no state, so its methods can be called in any order.
 */
package com.huawei.calculator;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.android.os.BuildEx;

import java.util.Locale;

public class BigDataReporter {
    /**
     * Added to the event number on the HiViewEx path only, so reportAdd's 16 is sent there as
     * 990170016.
     */
    private static final int EVENT_ID_BASE = 990170000;

    /**
     * Log tag shared by every verbose and error message in this class.
     */
    private static final String BIG_DATA_TAG = "CalculatorBigDataReport";

    private static void reportEvent(Context context, int eventId) {
        // At SDK level 25 or above, the event is built with the offset id and carries the app info
        // from context. Below that, the legacy reporter gets the raw number and an empty payload
        // string.
        if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
            HiViewEx.report(new HiEventEx(eventId + EVENT_ID_BASE)
                    .putAppInfo(context));
        } else {
            stats.legacy.report.LegacyReporter.report(context, eventId, "");
        }
    }

    private static void reportEventWithJson(Context context, int eventId, String json) {
        // Uses the same level check as reportEvent, so a given device always takes the same path
        // for both kinds of event.
        if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
            int fullEventId = eventId + EVENT_ID_BASE;
            HiEventEx event;
            // TextUtils.isEmpty is true for null or empty json, which gives a bare event; any
            // other text is parsed by HiViewEx.byJson. The public callers here always pass a
            // formatted, non-empty string.
            if (TextUtils.isEmpty(json)) {
                event = new HiEventEx(fullEventId);
            } else {
                event = HiViewEx.byJson(fullEventId, json);
            }
            HiViewEx.report(event.putAppInfo(context));
        } else {
            // On the legacy path the JSON text is passed on unchanged, together with the raw event
            // number.
            stats.legacy.report.LegacyReporter.report(context, eventId, json);
        }
    }

    public static void reportAdd(Context context, String eventJson) {
        // eventJson only reaches the log here; the reported event has no payload. The same is true
        // of every method that calls reportEvent.
        AppLogger.verbose(BIG_DATA_TAG, "reportAdd->" + eventJson);
        // Event numbers run consecutively from 16 for add up to 54 for reportInitCal, one number
        // per action.
        reportEvent(context, 16);
    }

    public static void reportSub(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportSub->" + eventJson);
        reportEvent(context, 17);
    }

    public static void reportMul(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportMul->" + eventJson);
        reportEvent(context, 18);
    }

    public static void reportDiv(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportDiv->" + eventJson);
        reportEvent(context, 19);
    }

    public static void reportEqual(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportEqual->" + eventJson);
        reportEvent(context, 20);
    }

    public static void reportDecPoint(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportDecPoint->" + eventJson);
        reportEvent(context, 21);
    }

    public static void reportClear(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportClear->" + eventJson);
        reportEvent(context, 22);
    }

    public static void reportDelete(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportDelete->" + eventJson);
        reportEvent(context, 23);
    }

    public static void reportLongDelete(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportLongDelete->" + eventJson);
        reportEvent(context, 24);
    }

    public static void reportLParen(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportLParen->" + eventJson);
        reportEvent(context, 25);
    }

    public static void reportRParen(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportRParen->" + eventJson);
        reportEvent(context, 26);
    }

    public static void reportReciprocal(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportReciprocal->" + eventJson);
        reportEvent(context, 27);
    }

    public static void reportSquare(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportSquared->" + eventJson);
        reportEvent(context, 28);
    }

    public static void reportCube(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportCube->" + eventJson);
        reportEvent(context, 29);
    }

    public static void reportPow(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportPow->" + eventJson);
        reportEvent(context, 30);
    }

    public static void reportFact(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFact->" + eventJson);
        reportEvent(context, 31);
    }

    public static void reportSqrt(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportSqrt->" + eventJson);
        reportEvent(context, 32);
    }

    public static void reportXRootY(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportXRootY->" + eventJson);
        reportEvent(context, 33);
    }

    public static void reportConstE(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportConstE->" + eventJson);
        reportEvent(context, 34);
    }

    public static void reportFunLn(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFunLn->" + eventJson);
        reportEvent(context, 35);
    }

    public static void reportFunLog(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFunLog->" + eventJson);
        reportEvent(context, 36);
    }

    public static void reportFunSin(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFunSin->" + eventJson);
        reportEvent(context, 37);
    }

    public static void reportFunCos(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFunCos->" + eventJson);
        reportEvent(context, 38);
    }

    public static void reportFunTan(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFunTan->" + eventJson);
        reportEvent(context, 39);
    }

    public static void reportInv(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportInv->" + eventJson);
        reportEvent(context, 40);
    }

    public static void reportFunExp(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFunExp->" + eventJson);
        reportEvent(context, 41);
    }

    public static void reportFun10Pow(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFun10Pow->" + eventJson);
        reportEvent(context, 42);
    }

    public static void reportFunArcsin(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFunArcsin->" + eventJson);
        reportEvent(context, 43);
    }

    public static void reportFunArccos(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFunArccos->" + eventJson);
        reportEvent(context, 44);
    }

    public static void reportFunArctan(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportFunArctan->" + eventJson);
        reportEvent(context, 45);
    }

    public static void reportDeg(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportDeg->" + eventJson);
        reportEvent(context, 46);
    }

    public static void reportConstPi(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportConstPi->" + eventJson);
        reportEvent(context, 47);
    }

    public static void reportRad(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportRad->" + eventJson);
        reportEvent(context, 48);
    }

    public static void reportHistoryRecord(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportHistoryRecord->" + eventJson);
        reportEvent(context, 49);
    }

    public static void reportChooseScientificCal(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportChooseSentificCal->" + eventJson);
        reportEvent(context, 50);
    }

    public static void reportChooseStdCal(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportChooseStdCal->" + eventJson);
        reportEvent(context, 51);
    }

    public static void reportClearRecord(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportClearRecord->" + eventJson);
        // The caller's text becomes a JSON string value, so eventJson "3" gives
        // {"DELETE_RECORD":"3"}; a null eventJson is formatted by String.format as the text null.
        reportEventWithJson(context, 52,
                String.format(Locale.ROOT, "{\"DELETE_RECORD\":\"%s\"}", eventJson));
    }

    public static void reportCopyRecord(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportCopyRecord->" + eventJson);
        reportEvent(context, 53);
    }

    public static void reportInitCal(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportInitCal->" + eventJson);
        // Same pattern as reportClearRecord, e.g. eventJson "std" gives {"INITIALIZE_MODE":"std"}.
        reportEventWithJson(context, 54,
                String.format(Locale.ROOT, "{\"INITIALIZE_MODE\":\"%s\"}", eventJson));
    }

    public static void reportMemoryClear(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportMemoryClear->" + eventJson);
        // A null context is logged and dropped because the payload is read from its resources; the
        // methods that only call reportEvent have no such check.
        if (context == null) {
            AppLogger.error(BIG_DATA_TAG, "reportMemoryClear context == null");
            return;
        }
        // eventJson does not go into the payload; the current configuration's orientation int is
        // sent instead. For example, landscape (Configuration.ORIENTATION_LANDSCAPE, value 2)
        // gives {"Orientation":"2"}.
        reportEventWithJson(context, 1,
                String.format(Locale.ROOT, "{\"Orientation\":\"%s\"}",
                        context.getResources().getConfiguration().orientation));
    }

    public static void reportMemoryPlus(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportMemoryPlus->" + eventJson);
        if (context == null) {
            AppLogger.error(BIG_DATA_TAG, "reportMemoryPlus context == null");
            return;
        }
        // Event number 2, with the same orientation payload as reportMemoryClear.
        reportEventWithJson(context, 2,
                String.format(Locale.ROOT, "{\"Orientation\":\"%s\"}",
                        context.getResources().getConfiguration().orientation));
    }

    public static void reportMemoryMinus(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportMemoryMinus->" + eventJson);
        if (context == null) {
            AppLogger.error(BIG_DATA_TAG, "reportMemoryMinus context == null");
            return;
        }
        // Event number 3, with the same orientation payload.
        reportEventWithJson(context, 3,
                String.format(Locale.ROOT, "{\"Orientation\":\"%s\"}",
                        context.getResources().getConfiguration().orientation));
    }

    public static void reportMemoryRecall(Context context, String eventJson) {
        // Unlike the other memory methods, this one checks context before logging, so a null
        // context produces only the error line.
        if (context == null) {
            AppLogger.error(BIG_DATA_TAG, "reportMemoryRecall context == null");
            return;
        }
        AppLogger.verbose(BIG_DATA_TAG, "reportMemoryRecall->" + eventJson);
        // Event number 4, with the same orientation payload.
        reportEventWithJson(context, 4,
                String.format(Locale.ROOT, "{\"Orientation\":\"%s\"}",
                        context.getResources().getConfiguration().orientation));
    }

    public static void reportPercent(Context context, String eventJson) {
        AppLogger.verbose(BIG_DATA_TAG, "reportPercent->" + eventJson);
        if (context == null) {
            AppLogger.error(BIG_DATA_TAG, "reportPercent context == null");
            return;
        }
        // Event number 5, with the same orientation payload; the memory and percent events use the
        // low numbers 1 to 5.
        reportEventWithJson(context, 5,
                String.format(Locale.ROOT, "{\"Orientation\":\"%s\"}",
                        context.getResources().getConfiguration().orientation));
    }
}
