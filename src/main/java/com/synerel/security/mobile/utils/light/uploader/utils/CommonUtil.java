package com.synerel.security.mobile.utils.light.uploader.utils;

import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.util.Log;

/**
 * Logging and process facts for the uploader's reports.
 */
public class CommonUtil {

    private static final String TAG = "VSMLightUploader";

    public static void logD(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logW(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void logE(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return "";
    }

    public static int getProcessID() {
        return Process.myPid();
    }

    public static String getThreadName() {
        return Thread.currentThread().getName();
    }

    public static long getThreadID() {
        return Thread.currentThread().getId();
    }
}
