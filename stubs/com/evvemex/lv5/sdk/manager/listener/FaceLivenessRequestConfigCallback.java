// Stand-in for the face-liveness SDK's request-config callback (not served)
package com.evvemex.lv5.sdk.manager.listener;

public interface FaceLivenessRequestConfigCallback {
    void onRequest(String data, FaceLivenessRequestConfigFinishCallback callback);
}
