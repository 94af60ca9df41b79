/*
 * A base clock face with no extra layers or scales. Only three constructors are declared, all
 * delegating to BaseClockView, whose default style is NeumorphismTimer.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Neumorphism Timer view.
 */
public class TimerView extends BaseClockView { //NOSONAR
    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
