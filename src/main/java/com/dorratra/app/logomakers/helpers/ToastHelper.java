/*
 * Shows toasts through one static slot, so a new toast cancels the one before it rather than
 * queuing behind it. Each overload builds a toast from a resource id or text, short by default,
 * stores it as current, then shows it.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private static Toast currentToast;

    /**
     * Cancels the previous toast before storing the new one; the field holds only the latest
     * toast.
     */
    private static void replaceCurrentToast(Toast toast) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = toast;
    }

    public static void showToast(Context context, int resId) {
        showToastWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        Toast toast = Toast.makeText(context, resId, duration);
        replaceCurrentToast(toast);
        toast.show();
    }

    public static void showToast(Context context, String string) {
        showToastWithDuration(context, string, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String string, int duration) {
        Toast toast = Toast.makeText(context, string, duration);
        replaceCurrentToast(toast);
        toast.show();
    }
}
