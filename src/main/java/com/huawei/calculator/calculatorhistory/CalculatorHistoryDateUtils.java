/*
 * Date helpers for the history list that classify a millisecond timestamp against the device's
 * current time: today, yesterday, a later year or the current year. They also format the timestamp
 * through HwDateUtilsEx. Each Calendar-based check builds fresh Calendars in the default time zone
 * and locale. In those three checks a timestamp of zero or less counts as "now", so isYesterday
 * and isAfterYear return false for it and isCurrentYear returns true.
 */
package com.huawei.calculator.calculatorhistory;

import android.content.Context;
import android.text.format.DateUtils;

import com.huawei.android.text.format.HwDateUtilsEx;

import java.util.Calendar;
import java.util.Date;

public class CalculatorHistoryDateUtils {
    private static final String TAG = "CalculatorHistoryDateUtils";

    /**
     * Private constructor, since the class only has static helpers.
     */
    private CalculatorHistoryDateUtils() {
    }

    /**
     * The DateUtils format flags are passed through unchanged, so callers pick month and year
     * output with the same FORMAT_* constants.
     */
    public static String formatDateTime(Context context, long date, int flag) {
        return HwDateUtilsEx.formatChinaDateTime(context, date, flag);
    }

    public static boolean isTheDateToday(long date) {
        return DateUtils.isToday(date);
    }

    /**
     * Shifts the given date forward one day and checks that it lands on today's year and
     * day-of-year. For example, 31 Dec 2023 plus one day is 1 Jan 2024, which matches a "now" of 1
     * Jan 2024.
     */
    public static boolean isYesterday(long timeStamp) {
        Date nowDate;
        Date date;
        Calendar calendar = Calendar.getInstance();

        if (timeStamp > 0) {
            date = new Date(timeStamp);
        } else {
            date = new Date();
        }
        calendar.setTime(date);

        nowDate = new Date();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(nowDate);

        int nowYear = nowCal.get(Calendar.YEAR);
        // Yesterday when the day after it is today, so on the first of January the last day of
        // the previous year is yesterday too.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return nowYear == calendar.get(Calendar.YEAR)
                && nowCal.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True only for a year strictly later than the current one, so any timestamp from this year or
     * earlier gives false.
     */
    public static boolean isAfterYear(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        Date date;
        if (timeStamp > 0) {
            date = new Date(timeStamp);
        } else {
            date = new Date();
        }
        calendar.setTime(date);

        Date nowDate = new Date();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(nowDate);

        return calendar.get(Calendar.YEAR) > nowCal.get(Calendar.YEAR);
    }

    public static boolean isCurrentYear(long timeStamp) {
        Date date;
        Calendar calendar = Calendar.getInstance();
        if (timeStamp > 0) {
            date = new Date(timeStamp);
        } else {
            date = new Date();
        }
        calendar.setTime(date);

        Date nowDate = new Date();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(nowDate);

        return nowCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }
}
