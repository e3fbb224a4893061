package com.synerel.sdk.base.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen width and view margins. A margin given as Integer.MAX_VALUE keeps its current value.
 */
public class UiUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (left != Integer.MAX_VALUE) {
            lp.leftMargin = left;
        }
        if (top != Integer.MAX_VALUE) {
            lp.topMargin = top;
        }
        if (right != Integer.MAX_VALUE) {
            lp.rightMargin = right;
        }
        if (bottom != Integer.MAX_VALUE) {
            lp.bottomMargin = bottom;
        }
        view.setLayoutParams(lp);
    }

    public static void setViewMarginEndAndStart(View view, int start, int end) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (start != Integer.MAX_VALUE) {
            lp.setMarginStart(start);
        }
        if (end != Integer.MAX_VALUE) {
            lp.setMarginEnd(end);
        }
        view.setLayoutParams(lp);
    }
}
