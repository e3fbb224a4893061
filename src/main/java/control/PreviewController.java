package control;

import android.content.Context;
import android.view.SurfaceHolder;

import com.jalsalia.vswxk.main.camera.CameraInterface;

/**
 * Runs the camera actions on the shared CameraInterface and hands pictures to the given callback.
 */
public class PreviewController implements CameraControl {

    private final Context context;
    private final CameraInterface.PictureCallback pictureCallback;

    public PreviewController(Context context, CameraInterface.PictureCallback pictureCallback) {
        this.context = context;
        this.pictureCallback = pictureCallback;
    }

    @Override
    public void takePicture(boolean needCrop) {
        CameraInterface.getInstance().takePicture(pictureCallback, needCrop);
    }

    @Override
    public void switchCamera(SurfaceHolder holder, float screenProp, int screenHeight) {
        CameraInterface.getInstance().switchCamera(context, holder, screenProp, screenHeight);
    }

    @Override
    public void startPreview(SurfaceHolder holder, float screenProp, int screenHeight) {
        CameraInterface.getInstance().doStartPreview(context, holder, null, screenProp, screenHeight);
    }
}
