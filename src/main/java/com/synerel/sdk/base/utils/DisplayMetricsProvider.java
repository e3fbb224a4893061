/*
 * Lets callers get DisplayMetrics from whatever object implements it.
 */
package com.synerel.sdk.base.utils;

import android.util.DisplayMetrics;

public interface DisplayMetricsProvider {

    /**
     * get display metrics
     */
    DisplayMetrics getDisplayMetrics();
}
