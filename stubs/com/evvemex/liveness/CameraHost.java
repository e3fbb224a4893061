// Stand-in for the face-liveness SDK's camera holder (not served)
package com.evvemex.liveness;

public class CameraHost {
    public FaceCamera camera = new FaceCamera();
    public boolean mirrored;

    public int getCameraRotation() {
        return 0;
    }
}
