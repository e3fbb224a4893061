// Stand-in for the face-liveness SDK's private-mode detection listener (not served)
package com.evvemex.lv5.sdk.manager;

public interface FaceLiveDetectPrivateListener {
    void onPreDetectFinish(int errorCode, String errorMessage);
}
