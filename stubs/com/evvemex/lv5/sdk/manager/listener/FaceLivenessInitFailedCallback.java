// Stand-in for the face-liveness SDK's init-failure callback (not served)
package com.evvemex.lv5.sdk.manager.listener;

public interface FaceLivenessInitFailedCallback {
    void onFailed(String bizToken, int code, String message);
}
