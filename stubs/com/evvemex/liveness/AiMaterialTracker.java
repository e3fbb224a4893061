// Stand-in for the face-liveness SDK's licence request callback (not served)
package com.evvemex.liveness;

public interface AiMaterialTracker {
    void onSuccess(String responseString);

    void onFailure(int statusCode, byte[] errorResponse);
}
