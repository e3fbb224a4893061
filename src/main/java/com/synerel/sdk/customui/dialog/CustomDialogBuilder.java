package com.synerel.sdk.customui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the SDK's plain message dialogs (message and buttons).
 */
public class CustomDialogBuilder extends AlertDialog.Builder {

    public CustomDialogBuilder(Context context) {
        super(context);
    }
}
