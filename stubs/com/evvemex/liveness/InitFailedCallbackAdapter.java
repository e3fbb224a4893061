// Stand-in for the face-liveness SDK's init-failure adapter (not served): failures go on to the core
package com.evvemex.liveness;

import com.evvemex.lv5.sdk.manager.listener.FaceLivenessInitFailedCallback;

public class InitFailedCallbackAdapter implements FaceLivenessInitFailedCallback {
    private final FaceLiveCore core;

    public InitFailedCallbackAdapter(FaceLiveCore core) {
        this.core = core;
    }

    @Override
    public void onFailed(String bizToken, int code, String message) {
        core.notifyFailure(code, message);
    }
}
