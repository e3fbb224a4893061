package com.jalsalia.vswxk.base.utils;

import android.content.Context;

/**
 * Process checks for the multi-process start (the main process and the ":h5" web process).
 */
public class ProcessUtils {

    /** True when the app's ":h5" process is running. */
    public static boolean isH5ProcessRunning(Context context) {
        return ScreenUtils.isH5Process(context);
    }
}
