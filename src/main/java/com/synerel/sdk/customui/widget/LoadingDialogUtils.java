package com.synerel.sdk.customui.widget;

import android.content.Context;

/**
 * Shows and hides the app-wide loading dialog (see ProgressDialogHelper).
 */
public class LoadingDialogUtils {

    public static void show(Context context) {
        ProgressDialogHelper.showDialog(context);
    }

    public static void dismiss() {
        ProgressDialogHelper.dismissDialog();
    }
}
