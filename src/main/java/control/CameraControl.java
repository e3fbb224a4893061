package control;

import android.view.SurfaceHolder;

/**
 * The camera actions a capture screen drives.
 */
public interface CameraControl {

    void takePicture(boolean needCrop);

    void switchCamera(SurfaceHolder holder, float screenProp, int screenHeight);

    void startPreview(SurfaceHolder holder, float screenProp, int screenHeight);
}
