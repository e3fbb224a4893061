/*
 * Forwards camera commands to a PreviewController. The constructor registers the error listener on
 * the shared CameraInterface instance and builds the preview controller with the picture callback.
 * Each CameraControl method then passes its arguments through unchanged.
 */
package com.jalsalia.vswxk.main.camera;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import control.CameraControl;
import control.PreviewController;

public class CameraController implements CameraControl {

    private Context context;
    private CameraControl control;
    private PreviewController previewController;

    public CameraController(Context context, SurfaceView vv, CameraInterface.PictureCallback pictureCallback, CameraErrorListener errorLisenter){
        this.context = context;
        CameraInterface.getInstance().setErrorLinsenter(errorLisenter);
        previewController = new PreviewController(context, pictureCallback);
        // Calls go through the CameraControl-typed field, so all three overrides reach the preview
        // controller built on the line above.
        control = previewController;
    }

    @Override
    public void takePicture(boolean needCrop) {
        control.takePicture(needCrop);
    }

    @Override
    public void switchCamera(SurfaceHolder holder, float screenProp, int screenHeight) {
        control.switchCamera(holder, screenProp, screenHeight);
    }

    @Override
    public void startPreview(SurfaceHolder holder, float screenProp, int screenHeight) {
        control.startPreview(holder, screenProp, screenHeight);
    }
}
