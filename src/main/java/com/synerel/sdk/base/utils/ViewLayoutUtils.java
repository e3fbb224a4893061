package com.synerel.sdk.base.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewLayoutUtils {

    /** Sets the view's width and height; Integer.MAX_VALUE keeps the current value. */
    public static void applyLayoutParams(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (width != Integer.MAX_VALUE) {
            lp.width = width;
        }
        if (height != Integer.MAX_VALUE) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }
}
