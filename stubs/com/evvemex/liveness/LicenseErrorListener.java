// Stand-in for the face-liveness SDK's licence error listener (not served)
package com.evvemex.liveness;

public class LicenseErrorListener {
    private final AiMaterialTracker callback;

    public LicenseErrorListener(LicenseRequester requester, AiMaterialTracker callback) {
        this.callback = callback;
    }

    public void onError() {
        callback.onFailure(-1, new byte[0]);
    }
}
