/*
 * Handles the permission result started by a capture click. On a pass it checks CAMERA permission
 * again, and only if it is now granted does it show the torch and reopen the camera; no picture is
 * taken, so the user must tap again. Dialog button clicks do nothing.
 */
package com.jalsalia.vswxk.main.camera;

import android.view.View;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;

class PhotoPermissionListener implements BaseCommonActivity.PermissionHandle {

    final CaptureEventListener captureEventListener;
    final BaseCommonActivity activity;

    PhotoPermissionListener(CaptureEventListener captureEventListener, BaseCommonActivity activity) {
        this.captureEventListener = captureEventListener;
        this.activity = activity;
    }

    @Override
    public void onPermissionPass() {
        if (!activity.needCheckPermission(CaptureEventListener.getCameraPermissions(captureEventListener))) {
            captureEventListener.camera.getCameraCaptureLayout().showTorch();
            captureEventListener.camera.reOpenCamera();
        }
    }

    @Override
    public void onPermissionLeftClick(View v) {

    }

    @Override
    public void onPermissionRightClick(View v) {

    }
}
