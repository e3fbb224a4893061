// Stand-in for the face-liveness SDK's data-sync response of a rejected call (not served)
package com.evvemex.liveness;

import com.evvemex.lv5.sdk.manager.listener.FaceLivenessDataSyncResponse;

public class DeltaSyncResponse implements FaceLivenessDataSyncResponse {
    public DeltaSyncResponse(FaceLivenessManager manager) {
    }

    @Override
    public void onResponse(int status, String jsonString) {
    }
}
