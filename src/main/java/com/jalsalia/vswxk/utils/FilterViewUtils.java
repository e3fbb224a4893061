package com.jalsalia.vswxk.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout of the filter bars above the goods feed.
 */
public final class FilterViewUtils {

    private FilterViewUtils() {
    }

    /** A filter bar spans the full width and takes the height it needs. */
    public static void setup(View filterView) {
        filterView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
