/*
 * Holds integer style identifiers as public static final fields, one per named style, with no
 * methods or state. Three fields have no initializer and are assigned in the static block. Unlike
 * the rest, they are not compile-time constants, so callers read them at run time rather than
 * getting a copied value.
 */
package app.ui.res;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131689576;
    public static final int TextAppearance_Compat_Notification_Info = 2131689577;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131689578;
    public static final int TextAppearance_Compat_Notification_Time = 2131689579;
    public static final int TextAppearance_Compat_Notification_Title = 2131689580;
    public static final int Theme_Emui_HwRecyclerView = 2131689585;
    /**
     * Assigned 2131689586 below, between Theme_Emui_HwRecyclerView (2131689585) and
     * Widget_Compat_NotificationActionContainer (2131689587). Being non-constant, it can't be a
     * switch case label.
     */
    public static final int Theme_Emui_HwScrollbarView;
    public static final int Widget_Compat_NotificationActionContainer = 2131689587;
    public static final int Widget_Compat_NotificationActionText = 2131689588;
    public static final int Widget_Emui = 2131689589;
    public static final int Widget_Emui_HwClickEffectStyle = 2131689594;
    public static final int Widget_Emui_HwClickEffectStyle_Dark = 2131689595;
    public static final int Widget_Emui_HwClickEffectStyle_Light = 2131689596;
    public static final int Widget_Emui_HwRecyclerView = 2131689597;
    public static final int Widget_Emui_HwRecyclerView_Dark = 2131689598;
    public static final int Widget_Emui_HwRecyclerView_Light = 2131689599;
    public static final int Widget_Emui_HwRecyclerView_Translucent = 2131689600;
    /**
     * Assigned 2131689601 and 2131689602 below, filling the gap between 2131689600 and 2131689603.
     */
    public static final int Widget_Emui_HwScrollbarDrawable;
    public static final int Widget_Emui_HwScrollbarView;
    public static final int Widget_Emui_HwScrollbarView_Arc = 2131689603;
    public static final int Widget_Emui_HwScrollbarView_Arc_Dark = 2131689604;
    public static final int Widget_Emui_HwScrollbarView_Arc_Light = 2131689605;
    public static final int Widget_Emui_HwScrollbarView_Dark = 2131689606;
    public static final int Widget_Emui_HwScrollbarView_Light = 2131689607;
    public static final int Widget_Emui_HwScrollbarView_Translucent = 2131689608;

    static {
        // Each blank final above must be assigned exactly once here. Omitting any of these three
        // lines stops the class compiling.
        Theme_Emui_HwScrollbarView = 2131689586;
        Widget_Emui_HwScrollbarDrawable = 2131689601;
        Widget_Emui_HwScrollbarView = 2131689602;
    }
}
