// Stand-in for the face-liveness SDK's init-success adapter (not served)
package com.evvemex.liveness;

import com.evvemex.lv5.sdk.manager.listener.FaceLivenessInitSuccessCallback;

public class InitSuccessCallbackAdapter implements FaceLivenessInitSuccessCallback {
    public InitSuccessCallbackAdapter(FaceLiveCore core) {
    }
}
