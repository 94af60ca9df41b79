/*
 * Holds integer identifiers for view attributes, one public static final int per attribute name,
 * so code can refer to an attribute by name instead of by literal. The class is final and has only
 * static members. Most fields get their value in the declaration, which makes them compile-time
 * constants that javac copies into every class that reads them. Changing a value here therefore
 * requires recompiling those readers, or they keep the old number.
 */
package app.cardview.res;

public final class Attr {
    public static final int alpha = 0x7f020000;
    public static final int cardBackgroundColor = 0x7f020001;
    public static final int cardCornerRadius = 0x7f020002;
    public static final int cardElevation = 0x7f020003;
    public static final int cardMaxElevation = 0x7f020004;
    public static final int cardPreventCornerOverlap = 0x7f020005;
    public static final int cardUseCompatPadding = 0x7f020006;
    public static final int cardViewStyle = 0x7f020007;
    public static final int contentPadding = 0x7f020010;
    public static final int contentPaddingBottom = 0x7f020011;
    public static final int contentPaddingLeft = 0x7f020012;
    public static final int contentPaddingRight = 0x7f020013;
    public static final int contentPaddingTop = 0x7f020014;
    public static final int font = 0x7f02001f;
    public static final int fontProviderAuthority = 0x7f020020;
    public static final int fontProviderCerts = 0x7f020021;
    public static final int fontProviderFetchStrategy = 0x7f020022;
    public static final int fontProviderFetchTimeout = 0x7f020023;
    public static final int fontProviderPackage = 0x7f020024;
    public static final int fontProviderQuery = 0x7f020025;
    public static final int fontStyle = 0x7f020026;
    public static final int fontVariationSettings = 0x7f020027;
    public static final int fontWeight = 0x7f020028;
    public static final int hwAdvancedCardViewClickAnimationEnable = 0x7f020029;
    /**
     * This field has no initializer and is set in the static block below, so it is not a
     * compile-time constant. Readers fetch it at run time after class initialization, and it
     * cannot be used as a switch case label.
     */
    public static final int hwAdvancedCardViewStyle;
    public static final int hwAutoSizeMinTextSize = 0x7f02002b;
    public static final int hwAutoSizeStepGranularity = 0x7f02002c;
    public static final int hwBarAutoWidth = 0x7f02002d;
    public static final int hwBarWidth = 0x7f02002e;
    public static final int hwBgColor = 0x7f02002f;
    public static final int hwBgEndColor = 0x7f020030;
    public static final int hwBgStartColor = 0x7f020031;
    public static final int hwBlurAlpha = 0x7f020032;
    public static final int hwBlurEnable = 0x7f020034;
    public static final int hwBlurOffsetX = 0x7f020035;
    public static final int hwBlurOffsetY = 0x7f020036;
    public static final int hwBlurRadius = 0x7f020037;
    public static final int hwBlurWidth = 0x7f020038;
    public static final int hwClickAnimationEnabled = 0x7f020039;
    public static final int hwColumnEnabled = 0x7f020041;
    public static final int hwFlickerColor = 0x7f020044;
    public static final int hwFlickerEnable = 0x7f020045;
    public static final int hwFocusedDrawable = 0x7f02004a;
    public static final int hwFocusedElevationEnabled = 0x7f02004b;
    public static final int hwFocusedGradientAnimEnabled = 0x7f02004c;
    public static final int hwFocusedPathColor = 0x7f02004e;
    public static final int hwFocusedPathPadding = 0x7f02004f;
    public static final int hwFocusedScaleAnimEnabled = 0x7f020050;
    public static final int hwForceClipRoundCorner = 0x7f020051;
    public static final int hwHoveredDrawable = 0x7f020055;
    public static final int hwHoveredZoomScale = 0x7f020056;
    public static final int hwSensitivityMode = 0x7f02007f;
    public static final int hwShadowEnabled = 0x7f020080;
    public static final int hwShadowSize = 0x7f020081;
    public static final int hwSizeMode = 0x7f020082;
    public static final int hwTextCursorColor = 0x7f020085;
    public static final int hwWidgetStyle = 0x7f02008d;
    public static final int ttcIndex = 0x7f020108;

    static {
        // Runs once, when the class is first initialized; this is the only assignment the blank
        // final field allows.
        hwAdvancedCardViewStyle = 2130837546;
    }
}
