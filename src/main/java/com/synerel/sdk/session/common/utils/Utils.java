package com.synerel.sdk.session.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers of the account screens.
 */
public class Utils {

    /** True for null or an object whose text is empty. */
    public static boolean isNull(Object obj) {
        return obj == null || "".equals(obj.toString());
    }

    /** Hides the soft keyboard from the given input views. */
    public static void hideSoftInput(Activity activity, View... views) {
        if (activity == null || views == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
