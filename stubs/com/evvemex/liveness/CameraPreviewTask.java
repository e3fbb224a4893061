// Stand-in for the face-liveness SDK's camera preview task (not served): it does nothing
package com.evvemex.liveness;

public class CameraPreviewTask implements Runnable {
    public CameraPreviewTask(FrameProcessor processor, long cameraHandle, int rotation, DetectSession session) {
    }

    @Override
    public void run() {
    }
}
