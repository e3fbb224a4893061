// Stand-in for the Heytap (OPPO) push manager (SDK not served): push is not supported, nothing is registered.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private HeytapPushManager() {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onError(-1, "push not available");
        }
    }

    public static void requestNotificationPermission() {
    }
}
