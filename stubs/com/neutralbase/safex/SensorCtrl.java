// Stand-in for the neutralbase sensor collector (not served): collects nothing.
package com.neutralbase.safex;

import android.content.Context;

public class SensorCtrl {
    private SensorCtrl() {
    }

    public static void init(Context context, boolean first, boolean second, int value) {
    }

    public static void startCollecting(Context context) {
    }

    public static void stopCollecting(Context context) {
    }

    public static String getCollectedData(Context context) {
        return null;
    }

    public static void clearCollectedData(Context context) {
    }

    public static void setFaceRect(Context context, int left, int top, int right, int bottom) {
    }

    public static void setCurStep(Context context, int step) {
    }
}
