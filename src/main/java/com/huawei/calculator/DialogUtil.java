package com.huawei.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

/**
 * Builds, shows and dismisses the app's dialogs, only while their activity is alive.
 */
public final class DialogUtil {
    private DialogUtil() {
    }

    public static AlertDialog.Builder createDialogBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }

    /**
     * The view is the one the dialog was opened from.
     */
    public static void showDialog(Activity activity, Dialog dialog, View view) {
        // Showing a dialog for a finishing activity can fail for want of a window, so then the
        // call does nothing.
        if (activity != null && dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Activity activity, Dialog dialog) {
        // Dismissing only a shown dialog makes a repeated call harmless.
        if (activity != null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
