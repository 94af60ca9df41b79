package com.huawei.animationkit.neumorphism.view.clock;

import android.graphics.Canvas;

/**
 * ClockDial
 */
public interface ClockDial {
    /**
     * draw
     *
     * @param canvas canvas
     */
    void draw(Canvas canvas);

    /**
     * set Center And Radius
     *
     * @param centerX X
     * @param centerY Y
     * @param radius  radius
     */
    void setCenterAndRadius(int centerX, int centerY, int radius);

    /**
     * set Labels
     *
     * @param labels labels
     */
    void setLabels(String labels);

    /**
     * set Text Color
     *
     * @param textColor text Color
     */
    void setTextColor(int textColor);

    /**
     * set Hour Colors
     *
     * @param startColor start Color
     * @param middleColor middle Color
     * @param endColor    end Color
     */
    void setHourColors(int startColor, int middleColor, int endColor);

    /**
     * set Minute Gradient
     *
     * @param minStartColor min Start Color
     * @param minEndColor   min End Color
     */
    void setMinuteGradient(int minStartColor, int minEndColor);

    /**
     * set Scale
     *
     * @param scale scale
     */
    void setScale(float scale);

    /**
     * set Hour Gradient
     *
     * @param hourStartColor hour Start Color
     * @param hourEndColor   hour End Color
     */
    void setHourGradient(int hourStartColor, int hourEndColor);
}
