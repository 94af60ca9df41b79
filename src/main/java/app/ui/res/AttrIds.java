/*
 * Holds integer attribute identifiers as public static final fields, one per named attribute, for
 * code that reads styled or theme attributes by id. The class has no methods and no state beyond
 * these constants. Every field but one is a compile-time constant, which the Java compiler copies
 * into each class that reads it. The exception is hwScrollbarViewStyle: the static initializer
 * assigns it, so readers fetch its value at run time once the class is initialized.
 */
package app.ui.res;

/**
 * Declared final so it can't be subclassed; with no declared constructor the compiler supplies a
 * public no-argument one, though an instance carries nothing beyond the static fields.
 */
public final class AttrIds {
    /**
     * Values rise with declaration order but are not contiguous: fontWeight is 2130837544 while
     * the next field, hwAutoSizeMinTextSize, is 2130837547. So an id can't be derived by adding an
     * offset to a neighbour; refer to each by its field name.
     */
    public static final int alpha = 2130837504;
    public static final int font = 2130837535;
    /**
     * The six fontProvider fields hold consecutive values from 2130837536 to 2130837541. Keep each
     * name paired with its exact value, since lookups match on the integer, not on the field name.
     */
    public static final int fontProviderAuthority = 2130837536;
    public static final int fontProviderCerts = 2130837537;
    public static final int fontProviderFetchStrategy = 2130837538;
    public static final int fontProviderFetchTimeout = 2130837539;
    public static final int fontProviderPackage = 2130837540;
    public static final int fontProviderQuery = 2130837541;
    public static final int fontStyle = 2130837542;
    public static final int fontVariationSettings = 2130837543;
    public static final int fontWeight = 2130837544;
    public static final int hwAutoSizeMinTextSize = 2130837547;
    public static final int hwAutoSizeStepGranularity = 2130837548;
    public static final int hwBarAutoWidth = 2130837549;
    public static final int hwBarWidth = 2130837550;
    public static final int hwBgColor = 2130837551;
    public static final int hwBgEndColor = 2130837552;
    public static final int hwBgStartColor = 2130837553;
    public static final int hwBlurAlpha = 2130837554;
    public static final int hwBlurEffectEnable = 2130837555;
    public static final int hwBlurEnable = 2130837556;
    public static final int hwBlurOffsetX = 2130837557;
    public static final int hwBlurOffsetY = 2130837558;
    public static final int hwBlurRadius = 2130837559;
    public static final int hwBlurWidth = 2130837560;
    public static final int hwClickAnimationEnabled = 2130837561;
    public static final int hwClickEffectAlpha = 2130837562;
    public static final int hwClickEffectColor = 2130837563;
    public static final int hwClickEffectCornerRadius = 2130837564;
    public static final int hwClickEffectForceDoScaleAnim = 2130837565;
    public static final int hwClickEffectMaxRecScale = 2130837566;
    public static final int hwClickEffectMinRecScale = 2130837567;
    public static final int hwClickEffectStyle = 2130837568;
    public static final int hwColumnEnabled = 2130837569;
    public static final int hwCutoutMode = 2130837571;
    public static final int hwFlickerColor = 2130837572;
    public static final int hwFlickerEnable = 2130837573;
    public static final int hwFocusGradientFocusedElevation = 2130837574;
    public static final int hwFocusGradientFocusedMaxScale = 2130837575;
    public static final int hwFocusGradientLinearLayoutStyle = 2130837576;
    public static final int hwFocusGradientNormalElevation = 2130837577;
    public static final int hwFocusedDrawable = 2130837578;
    public static final int hwFocusedElevationEnabled = 2130837579;
    public static final int hwFocusedGradientAnimEnabled = 2130837580;
    public static final int hwFocusedItemClickAnimEnabled = 2130837581;
    public static final int hwFocusedPathColor = 2130837582;
    public static final int hwFocusedPathPadding = 2130837583;
    public static final int hwFocusedScaleAnimEnabled = 2130837584;
    public static final int hwFromXDelta = 2130837586;
    public static final int hwFromYDelta = 2130837587;
    public static final int hwHoveredColor = 2130837588;
    public static final int hwHoveredDrawable = 2130837589;
    public static final int hwHoveredZoomScale = 2130837590;
    public static final int hwMinThumbHeight = 2130837591;
    public static final int hwMinThumbLength = 2130837592;
    public static final int hwMinThumbWidth = 2130837593;
    public static final int hwOverScrollMinThumbLength = 2130837594;
    public static final int hwPageTurningScrollEnabled = 2130837595;
    public static final int hwPageTurningThresholdRatioHorizontal = 2130837596;
    public static final int hwPageTurningThresholdRatioVertical = 2130837597;
    public static final int hwPressedColor = 2130837598;
    public static final int hwProgressBarBackgroundRingAlpha = 2130837599;
    public static final int hwProgressBarBackgroundRingBlurRadius = 2130837600;
    public static final int hwProgressBarBackgroundRingStrokeWidth = 2130837601;
    public static final int hwProgressBarCometRadius = 2130837602;
    public static final int hwProgressBarCometTailAlphaTransferFactor = 2130837603;
    public static final int hwProgressBarCometTailCount = 2130837604;
    public static final int hwProgressBarCometTailRangeDegrees = 2130837605;
    public static final int hwProgressBarDimensionScaleBaseline = 2130837606;
    public static final int hwProgressBarDuration = 2130837607;
    public static final int hwProgressBarGlowingEnabled = 2130837608;
    public static final int hwProgressBarOrbitRadius = 2130837609;
    public static final int hwProgressBarRingAlpha = 2130837610;
    public static final int hwProgressBarRingBlurRadius = 2130837611;
    public static final int hwProgressBarRingRadius = 2130837612;
    public static final int hwProgressBarRingStrokeWidth = 2130837613;
    public static final int hwRecyclerViewFooterDecoration = 2130837614;
    public static final int hwRecyclerViewHeaderDecoration = 2130837615;
    public static final int hwRecyclerViewItemDecoration = 2130837616;
    public static final int hwRecyclerViewStyle = 2130837617;
    public static final int hwScrollThumb = 2130837618;
    public static final int hwScrollThumbTint = 2130837619;
    public static final int hwScrollTopEnable = 2130837620;
    public static final int hwScrollTrack = 2130837621;
    public static final int hwScrollTrackTint = 2130837622;
    public static final int hwScrollbarActivatedWidth = 2130837623;
    public static final int hwScrollbarColor = 2130837624;
    public static final int hwScrollbarEndMargin = 2130837625;
    public static final int hwScrollbarInterpolator = 2130837626;
    public static final int hwScrollbarNormalWidth = 2130837627;
    public static final int hwScrollbarToActivatedDuration = 2130837628;
    public static final int hwScrollbarToUnactivatedDuration = 2130837629;
    /**
     * Has no initializer; the static block below assigns it. It is therefore not a constant
     * expression: it can't be a case label in a switch, and other classes read its current value
     * instead of an inlined copy. Its value, 2130837630, still falls in order between
     * hwScrollbarToUnactivatedDuration (2130837629) and hwSensitivityMode (2130837631).
     */
    public static final int hwScrollbarViewStyle;
    public static final int hwSensitivityMode = 2130837631;
    public static final int hwShadowEnabled = 2130837632;
    public static final int hwShadowSize = 2130837633;
    public static final int hwSizeMode = 2130837634;
    public static final int hwStartAngle = 2130837635;
    public static final int hwSweepAngle = 2130837636;
    public static final int hwTextCursorColor = 2130837637;
    public static final int hwThumbTouchHotWidth = 2130837638;
    public static final int hwThumbType = 2130837639;
    public static final int hwThumbWidth = 2130837640;
    public static final int hwToXDelta = 2130837641;
    public static final int hwToYDelta = 2130837642;
    public static final int hwTrackWidth = 2130837643;
    public static final int hwVibrateDelayTime = 2130837644;
    public static final int hwWidgetStyle = 2130837645;
    /**
     * ttcIndex sits well past the hw block: 2130837768 minus hwWidgetStyle's 2130837645 is 123,
     * and no field declared here takes a value in between.
     */
    public static final int ttcIndex = 2130837768;

    static {
        // Runs once, when the class is first initialized. A blank static final must be assigned
        // exactly once, so dropping this line stops the class compiling.
        hwScrollbarViewStyle = 2130837630;
    }
}
