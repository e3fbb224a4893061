/*
 * Turns button events from the capture layout into camera actions for one VIPCamera. Left-top and
 * right-bottom clicks only notify the host's listener, if one is set. Capture and side clicks
 * first ask the hosting BaseCommonActivity whether CAMERA permission still needs checking. If it
 * does, they hide the torch, install a permission handler and start validation. Otherwise they
 * take a picture or switch cameras, and only then notify the host's listener.
 */
package com.jalsalia.vswxk.main.camera;

import android.Manifest;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;

class CaptureEventListener implements CameraCaptureLayout.CaptureListener{

    final VIPCamera camera;
    CaptureEventListener(VIPCamera camera){
        this.camera = camera;
    }

    /**
     * Lets the permission handlers in this package get the same one-element CAMERA array that the
     * private builder returns.
     */
    static String[] getCameraPermissions(CaptureEventListener listener) {
        return listener.createCameraPermissions();
    }

    @Override
    public void onLeftTopClick() {
        if(null!= camera.getActivityCaptureListener()) camera.getActivityCaptureListener().onLeftTopClick();
    }

    @Override
    public void onRightBottomClick() {
        if(null!= camera.getActivityCaptureListener()) camera.getActivityCaptureListener().onRightBottomClick();
    }

    private String[] createCameraPermissions(){
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public void onCaptureClick() {
        // The view's context must be a BaseCommonActivity, or this cast throws ClassCastException.
        final BaseCommonActivity activity = (BaseCommonActivity)camera.getAppContext();
        if(activity.needCheckPermission(createCameraPermissions())) {
            // The torch stays hidden during the permission flow; the handler shows it again once
            // permission is confirmed.
            camera.getCameraCaptureLayout().hideTorch();
            activity.setIPermissionDialogHandle(new PhotoPermissionListener(this, activity));
            activity.setRequestPermissionArray(createCameraPermissions());
            activity.startValidatePermission();
        } else {
            // Manual capture passes false for needCrop, while the auto-focus path in VIPCamera
            // passes true.
            camera.getCameraControl().takePicture(false);
            if(null!= camera.getActivityCaptureListener()) camera.getActivityCaptureListener().onCaptureClick();
        }

    }

    @Override
    public void onSideClick() {
        final BaseCommonActivity activity = (BaseCommonActivity)camera.getAppContext();
        if(activity.needCheckPermission(createCameraPermissions())) {
            camera.getCameraCaptureLayout().hideTorch();
            activity.setIPermissionDialogHandle(new VideoPermissionListener(this, activity));
            activity.setRequestPermissionArray(createCameraPermissions());
            activity.startValidatePermission();
        } else {
            // Uses the surface holder and the ratio and height that VIPCamera worked out in
            // onMeasure.
            camera.getCameraControl().switchCamera(camera.getVideoView().getHolder(), camera.getScreenProp(), camera.getScreenHeight());
            // The torch flag is cleared after switching. The torch button is then shown for the
            // back camera and hidden for the front one.
            camera.setTorchOn(false);
            if (CameraInterface.getInstance().isFrontCamera()) {
                camera.getCameraCaptureLayout().hideTorch();
            } else {
                camera.getCameraCaptureLayout().showTorch();
            }
            if(null!= camera.getActivityCaptureListener()) camera.getActivityCaptureListener().onSideClick();
        }
    }
}
