package com.synerel.sdk.customui.widget;

import android.content.Context;

/**
 * The app-wide loading dialog (one at a time), shown and hidden through ProgressDialogHelper.
 */
public class LoadingDialog {

    public static void show(Context context) {
        ProgressDialogHelper.showDialog(context);
    }

    public static void dismiss() {
        ProgressDialogHelper.dismissDialog();
    }

    public static void hide() {
        ProgressDialogHelper.dismissDialog();
    }

    public static boolean isShowing() {
        return ProgressDialogHelper.isDialogShowing();
    }
}
