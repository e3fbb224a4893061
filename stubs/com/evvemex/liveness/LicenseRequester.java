// Stand-in for the face-liveness SDK's licence requester (not served): every licence request fails, no log is sent
package com.evvemex.liveness;

import android.content.Context;

import java.util.HashMap;

public class LicenseRequester {
    private static final LicenseRequester INSTANCE = new LicenseRequester();

    public static LicenseRequester getInstance() {
        return INSTANCE;
    }

    public void sendRequest(Context context, String url, int timeoutMs, HashMap<String, String> params, HashMap<String, String> headers, AiMaterialTracker callback) {
        callback.onFailure(-1, new byte[0]);
    }

    public void sendDelta(Context context, String host, String bizToken, int type, byte[] data, AiMaterialTracker callback) {
    }
}
