package res.ui.scrollbar.values;

import app.ui.res.AttrIds;

/**
 * The HwScrollbarDrawable styleable: its attribute ids, in ascending order as obtainStyledAttributes
 * needs them, and the index of each in the array.
 */
public final class Styleable {
    /**
     * The order must match the index constants below; reordering means renumbering them.
     */
    public static final int[] HwScrollbarDrawable = {
        AttrIds.hwScrollbarActivatedWidth, AttrIds.hwScrollbarColor, AttrIds.hwScrollbarEndMargin,
        AttrIds.hwScrollbarInterpolator, AttrIds.hwScrollbarNormalWidth,
        AttrIds.hwScrollbarToActivatedDuration, AttrIds.hwScrollbarToUnactivatedDuration
    };
    /**
     * Indices into the TypedArray obtained with the array above.
     */
    public static final int HwScrollbarDrawable_hwScrollbarActivatedWidth = 0;
    public static final int HwScrollbarDrawable_hwScrollbarColor = 1;
    public static final int HwScrollbarDrawable_hwScrollbarEndMargin = 2;
    public static final int HwScrollbarDrawable_hwScrollbarInterpolator = 3;
    public static final int HwScrollbarDrawable_hwScrollbarNormalWidth = 4;
    public static final int HwScrollbarDrawable_hwScrollbarToActivatedDuration = 5;
    public static final int HwScrollbarDrawable_hwScrollbarToUnactivatedDuration = 6;
}
