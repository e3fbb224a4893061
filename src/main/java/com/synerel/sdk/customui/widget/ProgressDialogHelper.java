/*
 * Keeps a single static reference to a CircleProgressDialog. The show methods create and show a
 * new dialog only when none is currently showing, and dismissDialog dismisses it and clears the
 * reference. Any failure while showing or dismissing is logged and the reference cleared, so the
 * next show call starts fresh.
 */
package com.synerel.sdk.customui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public abstract class ProgressDialogHelper {

    private static volatile CircleProgressDialog dialog;

    public static void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Cleared even when nothing was showing, so a later show call always builds a new
            // dialog.
            dialog = null;
        } catch (Throwable ex) {
            Log.w(ProgressDialogHelper.class.getSimpleName(), ex);
            dialog = null;
        }
    }

    /**
     * 判断是否已经弹出进度框, 尚未隐藏
     */
    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void showDialog(Context context) {

        // A finishing activity gets no dialog; the call returns without touching the current
        // reference.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        try {
            // A dialog that exists but is not showing is replaced, not reshown, so the new one is
            // built with the new context.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new CircleProgressDialog(context);
                dialog.show();
            }
        } catch (Throwable ex) {
            Log.w(ProgressDialogHelper.class.getSimpleName(), ex);
            dialog = null;
        }
    }

    public static void showDialogTransparent(Context context) {

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        try {
            if (dialog == null || !dialog.isShowing()) {
                dialog = new CircleProgressDialog(context);
                // The window is adjusted before show() so the transparent background and the
                // absent dim apply from the start.
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

                dialog.show();
            }
        } catch (Throwable ex) {
            Log.w(ProgressDialogHelper.class.getSimpleName(), ex);
            dialog = null;
        }
    }
}
