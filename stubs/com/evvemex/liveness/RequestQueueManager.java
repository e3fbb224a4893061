// Stand-in for the face-liveness SDK's request queue (not served): it sends nothing and fails every request
package com.evvemex.liveness;

import android.content.Context;

public class RequestQueueManager {
    private static final RequestQueueManager INSTANCE = new RequestQueueManager();
    public int timeoutMs;

    public static RequestQueueManager getInstance(Context context) {
        return INSTANCE;
    }

    public void add(LicenseJsonRequest request) {
        request.errorListener.onError();
    }
}
