// Stand-in for the face-liveness SDK's request-config finish callback (not served)
package com.evvemex.lv5.sdk.manager.listener;

public interface FaceLivenessRequestConfigFinishCallback {
    void onFinish(String jsonString);
}
