// Stand-in for the face-liveness SDK's init-success callback (not served)
package com.evvemex.lv5.sdk.manager.listener;

public interface FaceLivenessInitSuccessCallback {
}
