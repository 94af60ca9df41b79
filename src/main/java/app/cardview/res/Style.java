/*
 * Holds integer identifiers for styles and themes, one per style name, in the same pattern as the
 * attribute table. Most fields are compile-time constants that are inlined into the classes that
 * read them.
 */
package app.cardview.res;

public final class Style {
    public static final int Base_CardView = 2131689472;
    public static final int CardView = 2131689474;
    public static final int CardView_Dark = 2131689475;
    public static final int CardView_Light = 2131689476;
    public static final int TextAppearance_Compat_Notification = 2131689576;
    public static final int TextAppearance_Compat_Notification_Info = 2131689577;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131689578;
    public static final int TextAppearance_Compat_Notification_Time = 2131689579;
    public static final int TextAppearance_Compat_Notification_Title = 2131689580;
    /**
     * Like the widget style below, this is assigned in the static block, so it is read at run time
     * and cannot be used as a case label.
     */
    public static final int Theme_Emui_HwAdvancedCardView;
    public static final int Widget_Compat_NotificationActionContainer = 2131689587;
    public static final int Widget_Compat_NotificationActionText = 2131689588;
    public static final int Widget_Emui = 2131689589;
    public static final int Widget_Emui_HwAdvancedCardView;
    public static final int Widget_Emui_HwAdvancedCardView_Dark = 2131689591;
    public static final int Widget_Emui_HwAdvancedCardView_Light = 2131689592;
    public static final int Widget_Emui_HwAdvancedCardView_Translucent = 2131689593;

    static {
        Theme_Emui_HwAdvancedCardView = 2131689584;
        Widget_Emui_HwAdvancedCardView = 2131689590;
    }
}
