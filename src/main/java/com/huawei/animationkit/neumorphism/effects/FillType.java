package com.huawei.animationkit.neumorphism.effects;

/**
 * Fill types supported by the fill drawable.
 */
public enum FillType {
    /**
     * DialDrawable.draw picks its drawing path by this type; IMAGE requires a bitmap.
     */
    SOLID_COLOR, // solid color
    TWO_COLOR_GRADIENT, // two colors gradient
    THREE_COLOR_GRADIENT, // three colors gradient
    IMAGE, // image
}
