/*
 * Caches the divider, date header layout and date text views of one history row, looked up once by
 * id, so an adapter can reuse them without searching the row again.
 */
package com.huawei.calculator.calculatorhistory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.calculator.R;

public class DateHeaderViewHolder {
    private View divider;

    private LinearLayout dateHeader;

    private TextView dateText;

    public DateHeaderViewHolder(int position, View row) {
        // With a null row all three fields stay null, so every getter then returns null.
        if (row == null) {
            return;
        }
        this.divider = row.findViewById(R.id.exp_divider);
        this.dateHeader = row.findViewById(R.id.date_header);
        this.dateText = row.findViewById(R.id.text_date);
    }

    public TextView getDateText() {
        return this.dateText;
    }

    public LinearLayout getDateHeader() {
        return this.dateHeader;
    }

    public View getDivider() {
        return this.divider;
    }
}
