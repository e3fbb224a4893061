// Stand-in for the face-liveness SDK's private licence request (not served)
package com.evvemex.liveness;

import org.json.JSONObject;

import java.util.HashMap;

public class LicenseJsonRequest {
    public final LicenseErrorListener errorListener;

    public LicenseJsonRequest(LicenseRequester requester, String url, JSONObject body, LicenseResponseListener responseListener,
                              LicenseErrorListener errorListener, HashMap<String, String> headers) {
        this.errorListener = errorListener;
    }
}
