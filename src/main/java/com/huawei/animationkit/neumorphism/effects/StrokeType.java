package com.huawei.animationkit.neumorphism.effects;

/**
 * Stroke type
 */
public enum StrokeType {
    /**
     * Inside border
     */
    INNER(0),
    /**
     * Outside border
     */
    OUTER(1),
    /**
     * Center border
     */
    CENTER(2);

    /**
     * The value of enum
     */
    private final int mValue;

    /**
     * Each constant carries a fixed int code, 0 to 2, in declaration order.
     */
    StrokeType(int value) {
        // Stored apart from ordinal(), so reordering the constants keeps each code.
        mValue = value;
    }
}
