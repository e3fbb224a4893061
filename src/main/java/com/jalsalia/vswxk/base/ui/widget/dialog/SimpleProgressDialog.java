package com.jalsalia.vswxk.base.ui.widget.dialog;

import android.content.Context;

import com.synerel.sdk.customui.widget.ProgressDialogHelper;

/**
 * The app-wide loading dialog: show puts up the one shared progress dialog, dismiss takes it
 * down (ProgressDialogHelper keeps it).
 */
public class SimpleProgressDialog {

    public static void show(Context context) {
        ProgressDialogHelper.showDialog(context);
    }

    public static void dismiss() {
        ProgressDialogHelper.dismissDialog();
    }
}
