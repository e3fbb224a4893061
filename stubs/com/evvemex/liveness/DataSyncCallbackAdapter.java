// Stand-in for the face-liveness SDK's data-sync response of a session (not served)
package com.evvemex.liveness;

import com.evvemex.lv5.sdk.manager.listener.FaceLivenessDataSyncResponse;

public class DataSyncCallbackAdapter implements FaceLivenessDataSyncResponse {
    public DataSyncCallbackAdapter(DetectSession session) {
    }

    @Override
    public void onResponse(int status, String jsonString) {
    }
}
