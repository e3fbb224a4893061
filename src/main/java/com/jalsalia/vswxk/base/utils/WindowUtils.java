package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers for activities.
 */
public class WindowUtils {

    /** Sets (on) or clears (off) the given WindowManager.LayoutParams flag bits of the activity's window. */
    public static void setWindowFlag(Activity activity, int bits, boolean on) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (on) {
            params.flags |= bits;
        } else {
            params.flags &= ~bits;
        }
        window.setAttributes(params);
    }
}
