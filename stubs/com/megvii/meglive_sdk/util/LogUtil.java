// Stand-in for the Megvii liveness SDK (not served): debug logging.
package com.megvii.meglive_sdk.util;

import android.util.Log;

public class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
