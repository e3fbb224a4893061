// Stand-in for the face-liveness SDK's request-config adapter (not served): it requests nothing
package com.evvemex.liveness;

import com.evvemex.lv5.sdk.listener.FaceliveGetConfigCallback;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessRequestConfigCallback;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessRequestConfigFinishCallback;

public class RequestConfigCallbackAdapter implements FaceLivenessRequestConfigCallback {
    public RequestConfigCallbackAdapter(FaceLiveCore core, FaceliveGetConfigCallback callback) {
    }

    @Override
    public void onRequest(String data, FaceLivenessRequestConfigFinishCallback callback) {
    }
}
