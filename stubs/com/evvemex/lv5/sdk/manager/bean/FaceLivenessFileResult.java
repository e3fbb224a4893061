// Stand-in for the face-liveness SDK's liveness file result (not served)
package com.evvemex.lv5.sdk.manager.bean;

public class FaceLivenessFileResult {
    public final int code;

    public FaceLivenessFileResult(int code) {
        this.code = code;
    }
}
