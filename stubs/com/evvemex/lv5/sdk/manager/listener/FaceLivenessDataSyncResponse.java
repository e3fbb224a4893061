// Stand-in for the face-liveness SDK's data-sync response (not served)
package com.evvemex.lv5.sdk.manager.listener;

public interface FaceLivenessDataSyncResponse {
    void onResponse(int status, String jsonString);
}
