/*
 * Lists the button's two shapes and maps a stored ordinal back to one.
 */
package com.huawei.animationkit.neumorphism.view.shadowbtn;

public enum ShapeType {
    Round,
    Rectangle;

    public static ShapeType fromOrdinal(int ordinal) {
        // An ordinal of 0 gives Round, 1 gives Rectangle; any other value throws
        // ArrayIndexOutOfBoundsException.
        return ShapeType.values()[ordinal];
    }
}
