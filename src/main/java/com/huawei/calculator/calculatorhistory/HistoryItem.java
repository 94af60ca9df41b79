/*
 * Row model for the history list holding an expression, its result and a time label. The label is
 * computed once when the item is built, so it does not change if the day turns over later. The
 * label is "today" or "yesterday" where those apply, otherwise an abbreviated month date.
 */
package com.huawei.calculator.calculatorhistory;

import android.content.Context;
import android.text.format.DateUtils;

import com.huawei.calculator.R;

public final class HistoryItem {
    private String expression;

    private String result;

    private String timeLabel;

    public HistoryItem(String expression, String result, long timeStamp, Context context) {
        this.expression = expression;
        this.result = result;
        this.timeLabel = formatTimeStamp(context, timeStamp);
    }

    public String formatTimeStamp(Context context, long timeStamp) {
        // A null context gives an empty label.
        if (context == null) {
            return "";
        }
        if (CalculatorHistoryDateUtils.isTheDateToday(timeStamp)) {
            return context.getResources().getString(R.string.time_stamp_today);
        } else if (CalculatorHistoryDateUtils.isYesterday(timeStamp)) {
            return context.getResources().getString(R.string.time_stamp_yesterday);
        } else {
            int dateFormat;
            // With "now" in 2024, 5 March 2024 shows month and day only, while 5 March 2023 or any
            // later-year date also shows the year.
            boolean current = CalculatorHistoryDateUtils.isCurrentYear(timeStamp);
            if (current && !CalculatorHistoryDateUtils.isTheDateToday(timeStamp)) {
                dateFormat = DateUtils.FORMAT_ABBREV_MONTH;
            } else {
                dateFormat = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR;
            }
            return CalculatorHistoryDateUtils.formatDateTime(context, timeStamp, dateFormat);
        }
    }

    public String getTimeLabel() {
        return this.timeLabel;
    }

    public String getExpression() {
        return this.expression;
    }

    public String getResult() {
        return this.result;
    }
}
