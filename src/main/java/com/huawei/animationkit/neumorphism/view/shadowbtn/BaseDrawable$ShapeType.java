package com.huawei.animationkit.neumorphism.view.shadowbtn;

/**
 * Shape of the button outline; XML stores it as an integer matching the declaration order here.
 */
public enum BaseDrawable$ShapeType {
    Round,
    Rectangle;

    public static BaseDrawable$ShapeType fromOrdinal(int paramInt) {
        // Index must be 0 or 1, otherwise values() throws ArrayIndexOutOfBoundsException.
        return BaseDrawable$ShapeType.values()[paramInt];
    }
}
