// Stand-in for the face-liveness SDK's liveness file result of the unified entry (not served)
package com.evvemex.lv5.sdk.result;

public class FaceLiveLivenessFileResult {
}
