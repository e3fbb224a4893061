// Stand-in for the face-liveness SDK's data-sync callback (not served)
package com.evvemex.lv5.sdk.manager.listener;

public interface FaceLivenessDataSyncCallback {
    void performDataSync(String bizToken, int type, String data, FaceLivenessDataSyncResponse response);
}
