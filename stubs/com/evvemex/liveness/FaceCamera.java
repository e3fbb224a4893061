// Stand-in for the face-liveness SDK's camera (not served): it opens no camera
package com.evvemex.liveness;

import android.graphics.SurfaceTexture;

public class FaceCamera {
    public enum CameraType {
        A_CAMERA
    }

    public void setPreviewListener(Object listener) {
    }

    public void setFrameListener(Object listener) {
    }

    public void setPreviewTexture(SurfaceTexture texture) {
    }

    public CameraType getCameraType() {
        return null;
    }

    public long getCameraHandle() {
        return 0L;
    }

    public void stopPreview() {
    }
}
