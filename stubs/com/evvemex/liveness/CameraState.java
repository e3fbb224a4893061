// Stand-in for the face-liveness SDK's camera state (not served)
package com.evvemex.liveness;

public class CameraState {
    public static int rotation;
}
