package com.huawei.animationkit.neumorphism.view.clock;

/**
 * The Neumorphism Timer view.
 */
public class TimerView extends BaseClockView { //NOSONAR
}
