/*
 * Collects static helpers that adapt activities and views to the display. They cover padding for
 * cutouts, side regions and the status bar, requested orientation, window-mode checks, night mode
 * and status bar styling. Padding work runs in window-insets listeners, which fire whenever insets
 * are dispatched to the view. The orientation, cutout-mode and system UI helpers act on the
 * activity window at once. Window-mode queries ask the platform on every call, while the
 * multiWindow flag only holds what was last passed to setMultiWindow. Each public helper returns
 * early, or returns false, 0 or an empty Point, when given a null context, activity, view or
 * window.
 */
package com.huawei.calculator;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.ExtDisplaySizeUtilEx;
import com.huawei.android.view.WindowManagerEx;

/**
 * screen util class for full screen fringe
 *
 */
public class ScreenUtil {
    /**
     * Decided once from the board name prefix; it is read only by the notch-padding listener.
     */
    public static final boolean isSpecialBoard = Build.BOARD.startsWith("MXX") || Build.BOARD.startsWith("MAX") || Build.BOARD.startsWith("MRX");
    /**
     * Set only through setMultiWindow; it is independent of isMultiWindowMode, which asks the
     * platform.
     */
    private static boolean multiWindow = false;

    static {
        // Runs once when the class loads, on API levels above P only; the returned insets are not
        // kept.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        }
    }

    public static void attachInsetsListener(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Replaces any insets listener the view already had.
        view.setOnApplyWindowInsetsListener(new InsetsPaddingListener(view));
    }

    public static void applyNotchPadding(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The listener runs on every insets dispatch, so it recomputes padding from the current
        // orientation each time.
        view.setOnApplyWindowInsetsListener((insetsView, windowInsets) -> {
            if (insetsView == null || windowInsets == null) {
                AppLogger.error("ScreenUtil", "onApplyWindowInsets view or windowInsets is null");
                return windowInsets;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int left = 0;
                int right = 0;
                if (isSpecialBoard && view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    left = ScreenUtil.getStatusBarHeight(context);
                } else if (displayCutout != null) {
                    left = displayCutout.getSafeInsetLeft();
                    right = displayCutout.getSafeInsetRight();
                } else {
                    AppLogger.error("ScreenUtil", "DisplayCutout == null");
                }
                // Padding is skipped only when the device is a full foldable and also reports a
                // notch.
                if (!Util.isFoldableDeviceFull() || !HwNotchSizeUtil.hasNotchInScreen()) {
                    view.setPadding(left, view.getPaddingTop(), right, view.getPaddingBottom());
                }
            } else {
                // Outside landscape, the side-region safe insets set the horizontal padding, if a
                // side region is reported.
                DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
                if (displaySideRegion != null) {
                    Rect safeInsets = displaySideRegion.getSafeInsets();
                    view.setPadding(safeInsets.left, view.getPaddingTop(), safeInsets.right, view.getPaddingBottom());
                }
            }
            // After padding, the insets still go through the view's default handling.
            return insetsView.onApplyWindowInsets(windowInsets);
        });
    }

    public static void setScreenOrientation(Activity activity, int orientation) {
        if (activity == null) {
            return;
        }
        // On this fold device in global mode, the caller's orientation code is ignored and the
        // current physical orientation is locked instead.
        if (Util.isFoldDevice2() && Util.isGlobalMode()) {
            showGlobeOrientation(activity);
        } else {
            applyRequestedOrientation(activity, orientation);
        }
    }

    public static void applyStatusBarPadding(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // The status bar height is added to the existing top padding, so calling this twice adds
        // it twice.
        view.setPadding(
            view.getPaddingLeft(),
            view.getPaddingTop() + getStatusBarHeight(activity),
            view.getPaddingRight(),
            view.getPaddingBottom()
        );
    }

    /**
     * Uses the real display size, including system decorations. A missing context or window
     * manager yields (0, 0).
     */
    public static Point getScreenSize(Context context) {
        if (context == null) {
            AppLogger.error("ScreenUtil", "getScreenSize the context is null");
            return new Point();
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            AppLogger.error("ScreenUtil", "getScreenSize the windowManager is null");
            return new Point();
        }
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getRealSize(screenSize);
        return screenSize;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            AppLogger.error("ScreenUtil", "getStatusBarHeight context == null");
            return 0;
        }
        int result = 0;
        // Looks up the platform status bar dimension by name; an id of 0 means it was not found,
        // and 0 is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isMultiWindow() {
        return multiWindow;
    }

    public static boolean isLandscape(Context context) {
        if (context == null) {
            AppLogger.error("ScreenUtil", "isLandScreen the context is null");
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            AppLogger.error("ScreenUtil", "isLargeScreen the context is null");
            return false;
        }
        // Only Activity contexts can count as large, and only for a tablet or full foldable not in
        // multi-window mode.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Util.isTablet() && !isMultiWindowMode(activity)) {
                return true;
            }

            if (Util.isFoldableDeviceFull() && !isMultiWindowMode(activity)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMultiWindowMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Any of the window-mode values 100, 101 or 102 counts. isCompactWindow accepts only 102,
        // so a compact window is also multi-window here.
        return ActivityManagerEx.getActivityWindowMode(activity) == 100
            || ActivityManagerEx.getActivityWindowMode(activity) == 101
            || ActivityManagerEx.getActivityWindowMode(activity) == 102;
    }

    public static boolean isCompactWindow(Activity activity) {
        if (activity == null) {
            return false;
        }
        return ActivityManagerEx.getActivityWindowMode(activity) == 102;
    }

    public static boolean isNightMode(Context context) {
        if (context == null) {
            AppLogger.error("ScreenUtil", "isNightMode --> context is null");
            return false;
        }
        Object uiMode = context.getSystemService(Context.UI_MODE_SERVICE);
        // Anything other than MODE_NIGHT_YES, including automatic mode or a missing service, gives
        // false.
        return uiMode instanceof UiModeManager && ((UiModeManager) uiMode).getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * Adds the display cutout's safe inset to the padding of the given view.
     */
    static WindowInsets applyCutoutInsets(View view, View insetsView, WindowInsets windowInsets) {
        // Returns the insets untouched when either input is missing, so dispatch can go on.
        if (insetsView == null || windowInsets == null) {
            AppLogger.error("ScreenUtil", "onApplyWindowInsets view or windowInsets is null");
            return windowInsets;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        // The display rotation, whose values follow the numbering given above
        // applyRequestedOrientation: 1 landscape, 3 reverse landscape.
        int rotation = view.getContext().getSystemService(WindowManager.class).getDefaultDisplay().getRotation();
        if (displayCutout != null) {
            int left = 0;
            int right = 0;
            // In 90-degree rotation only the left inset is added, in 270 only the right; 0 and 180
            // leave both sides at 0.
            if (Surface.ROTATION_90 == rotation) {
                left = displayCutout.getSafeInsetLeft();
            } else if (Surface.ROTATION_270 == rotation) {
                right = displayCutout.getSafeInsetRight();
            } else {
                AppLogger.info("ScreenUtil", "Do nothing.");
            }
            // Insets are added to the current padding, so repeated dispatches accumulate extra
            // padding.
            view.setPadding(view.getPaddingLeft() + left, view.getPaddingTop(), view.getPaddingRight() + right,
                    view.getPaddingBottom());
        }
        // The insets are returned as received, without passing them to the view's default
        // handling.
        return windowInsets;
    }

    public static void enableDisplaySideMode(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
            // Display-side mode 1 is set through a wrapper around the window's attributes. The
            // same attributes object is then written back so the window applies it.
            layoutParamsEx.setDisplaySideMode(1);
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    public static void enableCutoutLayout(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Short-edges mode lets the window lay out into cutouts on the short edges of the screen.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }

    public static void setMultiWindow(boolean multiWindow) {
        ScreenUtil.multiWindow = multiWindow;
    }

    public static void setLightStatusBar(Window window, boolean darkMode) {
        if (window == null) {
            return;
        }
        int flags = window.getDecorView().getSystemUiVisibility();
        // Dark mode clears the light-status-bar flag, giving light icons; otherwise it is set,
        // giving dark icons. Other visibility flags are kept.
        if (darkMode) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setFullScreenImmersive(Activity activity, boolean darkMode) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Nothing happens unless darkMode is true. Setting visibility to the fullscreen-layout
        // flag alone drops any flags set before it.
        if (darkMode) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Icon style follows the system night mode, not the darkMode argument. This must come
            // after the visibility call above, which would otherwise wipe the flag.
            ScreenUtil.setLightStatusBar(window, ScreenUtil.isNightMode(activity));
        }
    }

    private static void showGlobeOrientation(Activity activity) {
        WindowManager windowManager = activity.getSystemService(WindowManager.class);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int displayRotation = defaultDisplay.getRotation();
        // Width against height decides portrait or landscape, then rotation picks the normal or
        // reverse variant. For example, a portrait display at 90 degrees requests reverse
        // portrait.
        if (metrics.widthPixels < metrics.heightPixels) {
            switch (displayRotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                default:
                    AppLogger.error("ScreenUtil", "showGlobeOrientation, PORTRAIT error");
                    break;
            }
        } else {
            switch (displayRotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                default:
                    AppLogger.error("ScreenUtil", "showGlobeOrientation, LANDSCAPE error");
                    break;
            }
        }
    }

    // orientation: 0 portrait, 1 landscape, 2 reverse portrait, 3 reverse landscape
    private static void applyRequestedOrientation(Activity activity, int orientation) {
        // Unknown codes leave the requested orientation unchanged.
        switch (orientation) {
            case 0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }
    }
}
