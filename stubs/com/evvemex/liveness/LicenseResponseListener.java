// Stand-in for the face-liveness SDK's licence response listener (not served)
package com.evvemex.liveness;

public class LicenseResponseListener {
    public LicenseResponseListener(LicenseRequester requester, AiMaterialTracker callback) {
    }
}
