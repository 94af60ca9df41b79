package com.huawei.calculator;

import android.util.Property;
import android.widget.TextView;

/**
 * The text colour of a TextView, so that an animator can move it.
 */
class TextColorProperty extends Property<TextView, Integer> {
    TextColorProperty(Class<Integer> type, String name) {
        super(type, name);
    }

    @Override
    public Integer get(TextView textView) {
        // The colour for the current state, so an animation starts from what is drawn.
        return textView.getCurrentTextColor();
    }

    @Override
    public void set(TextView textView, Integer color) {
        // Replaces any colour state list with this single colour.
        textView.setTextColor(color);
    }
}
