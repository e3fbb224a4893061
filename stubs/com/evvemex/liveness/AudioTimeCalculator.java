// Stand-in for the face-liveness SDK's model, licence-time and token helpers (not served): no model or camera passes and the licence time is always 0 (expired)
package com.evvemex.liveness;

import android.content.Context;

public class AudioTimeCalculator {
    public static boolean isValidActionTypes(int[] types) {
        return true;
    }

    public static boolean checkModel(Context context, String path, byte[] model) {
        return false;
    }

    public static boolean isCameraSupported() {
        return false;
    }

    public static long getAudioTime(Context context) {
        return 0L;
    }

    public static long getAudioTime(Context context, String mediaPath) {
        return 0L;
    }

    public static String generateToken() {
        return "";
    }
}
