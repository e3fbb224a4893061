// Stand-in for the FaceLive face-liveness SDK entry (not served): no detector is available, so startDetect reports an init failure through the listener.
package com.evvemex.lv5.sdk.manager;

import android.content.Context;

public class FaceLiveManager {
    private static final FaceLiveManager INSTANCE = new FaceLiveManager();

    private FaceLiveManager() {
    }

    public static FaceLiveManager getInstance() {
        return INSTANCE;
    }

    public void startDetect(Context context, FaceLiveDetectConfig config, FaceLiveDetectListener listener) {
        if (listener != null) {
            listener.onPreDetectFinish(-1, "not available");
        }
    }
}
