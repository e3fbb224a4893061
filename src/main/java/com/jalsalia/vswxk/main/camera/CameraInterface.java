package com.jalsalia.vswxk.main.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.synerel.sdk.base.utils.AppLog;

import java.util.List;

/**
 * The one Camera (android.hardware.Camera) of the capture screens: opens the selected facing,
 * previews in portrait at the size closest to the screen ratio, focuses, takes pictures and
 * switches between back and front cameras. Failures go to the error listener.
 */
public class CameraInterface {

    public interface CameraOpenCallback {
        void cameraHasOpened();
    }

    public interface PictureCallback {
        /**
         * isScaleNeed is true for a picture taken by auto focus: it comes cropped to the center
         * and scaled down.
         */
        void onPictureTaken(Bitmap bitmap, boolean isVertical, boolean isScaleNeed);
    }

    /** Longest side of an auto-focus picture. */
    private static final int SCALED_PICTURE_SIDE = 1080;

    private static volatile CameraInterface instance;

    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mCameraId = -1;
    private boolean mPreviewing = false;
    private boolean mTakingPicture = false;
    private CameraErrorListener mErrorListener;
    private Camera.PreviewCallback mPreviewCallback;

    public static CameraInterface getInstance() {
        if (instance == null) {
            synchronized (CameraInterface.class) {
                if (instance == null) {
                    instance = new CameraInterface();
                }
            }
        }
        return instance;
    }

    private CameraInterface() {
    }

    public void setErrorLinsenter(CameraErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /** Frames of the running preview go to this callback; null detaches it. */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(previewCallback);
            } catch (Exception e) {
                AppLog.error(CameraInterface.class, e.getMessage());
            }
        }
    }

    public boolean isFrontCamera() {
        return mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Clears the preview and capture state; the selected facing is kept. */
    public void resetCamera() {
        mPreviewing = false;
        mTakingPicture = false;
    }

    /** Opens the selected camera if it is not open, then tells the callback. */
    public void doOpenCamera(CameraOpenCallback callback) {
        if (mCamera == null && !openCamera()) {
            return;
        }
        if (callback != null) {
            callback.cameraHasOpened();
        }
    }

    /** Releases the camera and opens it again. */
    public void reOpenCamera(CameraOpenCallback callback) {
        doDestroyCamera();
        resetCamera();
        doOpenCamera(callback);
    }

    private boolean openCamera() {
        mCameraId = findCameraId(mFacing);
        try {
            mCamera = mCameraId >= 0 ? Camera.open(mCameraId) : null;
            if (mCamera != null) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(mCameraId, info);
                mFacing = info.facing;
            }
        } catch (Exception e) {
            AppLog.error(CameraInterface.class, "open camera failed: " + e.getMessage());
            mCamera = null;
        }
        if (mCamera == null) {
            notifyError();
            return false;
        }
        return true;
    }

    private static int findCameraId(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    /**
     * Starts the portrait preview on holder. frameCallback, when given, replaces the preview
     * callback set before.
     */
    public void doStartPreview(Context context, SurfaceHolder holder, Camera.PreviewCallback frameCallback,
                               float screenProp, int screenHeight) {
        if (mCamera == null || holder == null) {
            return;
        }
        if (frameCallback != null) {
            mPreviewCallback = frameCallback;
        }
        try {
            if (mPreviewing) {
                mCamera.stopPreview();
                mPreviewing = false;
            }
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size previewSize = pickSize(params.getSupportedPreviewSizes(), screenProp, screenHeight);
            if (previewSize != null) {
                params.setPreviewSize(previewSize.width, previewSize.height);
            }
            Camera.Size pictureSize = pickSize(params.getSupportedPictureSizes(), screenProp, screenHeight);
            if (pictureSize != null) {
                params.setPictureSize(pictureSize.width, pictureSize.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(params);
            mCamera.setDisplayOrientation(getDisplayOrientation());
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            mPreviewing = true;
        } catch (Exception e) {
            AppLog.error(CameraInterface.class, "start preview failed: " + e.getMessage());
            notifyError();
        }
    }

    /**
     * The size whose long/short ratio is closest to screenProp (screen height / width), the
     * larger one on a tie; sizes taller than twice the screen height are skipped when others fit.
     */
    private static Camera.Size pickSize(List<Camera.Size> sizes, float screenProp, int screenHeight) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            if (shortSide == 0 || (screenHeight > 0 && longSide > screenHeight * 2)) {
                continue;
            }
            float diff = Math.abs((float) longSide / shortSide - screenProp);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && longSide > Math.max(best.width, best.height))) {
                best = size;
                bestDiff = diff;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    /** Rotation for a portrait screen: 90 for the usual back sensor, mirrored for the front one. */
    private int getDisplayOrientation() {
        if (mCameraId < 0) {
            return 90;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - info.orientation % 360) % 360;
        }
        return info.orientation;
    }

    public void doStopPreview() {
        if (mCamera != null && mPreviewing) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                AppLog.error(CameraInterface.class, e.getMessage());
            }
        }
        mPreviewing = false;
    }

    /** Stops the preview and releases the camera; the selected facing stays for the next open. */
    public void doDestroyCamera() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewCallback(null);
            doStopPreview();
            mCamera.setPreviewDisplay(null);
        } catch (Exception e) {
            AppLog.error(CameraInterface.class, e.getMessage());
        }
        try {
            mCamera.release();
        } catch (Exception e) {
            AppLog.error(CameraInterface.class, e.getMessage());
        }
        mCamera = null;
    }

    /** Like doDestroyCamera, and the next open starts with the back camera again. */
    public void doDestroyCameraV2() {
        doDestroyCamera();
        mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /** Sets a flash mode the camera supports; other modes are ignored. */
    public void setFlashMode(String flashMode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(flashMode)) {
            params.setFlashMode(flashMode);
            mCamera.setParameters(params);
        }
    }

    /** Focuses once; without an open camera, or when focusing fails to start, reports false. */
    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (mCamera == null || !mPreviewing) {
            if (callback != null) {
                callback.onAutoFocus(false, mCamera);
            }
            return;
        }
        try {
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(callback);
        } catch (Exception e) {
            AppLog.error(CameraInterface.class, "auto focus failed: " + e.getMessage());
            if (callback != null) {
                callback.onAutoFocus(false, mCamera);
            }
        }
    }

    /** Opens the other facing and restarts the preview on holder. */
    public void switchCamera(Context context, SurfaceHolder holder, float screenProp, int screenHeight) {
        mFacing = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        doDestroyCamera();
        resetCamera();
        if (openCamera()) {
            doStartPreview(context, holder, null, screenProp, screenHeight);
        }
    }

    /**
     * Takes a picture, turned upright (and mirrored back for the front camera). With needCrop the
     * picture is cropped to its centered square and scaled down. The preview restarts afterwards.
     * A decoding failure gives a null bitmap.
     */
    public void takePicture(final PictureCallback callback, final boolean needCrop) {
        if (mCamera == null || !mPreviewing || mTakingPicture) {
            if (callback != null && needCrop) {
                callback.onPictureTaken(null, true, true);
            }
            return;
        }
        mTakingPicture = true;
        final int rotation = getDisplayOrientation();
        final boolean front = isFrontCamera();
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    mTakingPicture = false;
                    Bitmap bitmap = decodePicture(data, rotation, front, needCrop);
                    try {
                        camera.startPreview();
                        mPreviewing = true;
                    } catch (Exception e) {
                        mPreviewing = false;
                    }
                    if (callback != null) {
                        callback.onPictureTaken(bitmap, true, needCrop);
                    }
                }
            });
        } catch (Exception e) {
            mTakingPicture = false;
            AppLog.error(CameraInterface.class, "take picture failed: " + e.getMessage());
            notifyError();
        }
    }

    private static Bitmap decodePicture(byte[] data, int rotation, boolean front, boolean needCrop) {
        if (data == null) {
            return null;
        }
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            return null;
        }
        int x = 0;
        int y = 0;
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(front ? (360 - rotation) % 360 : rotation);
        if (front) {
            matrix.postScale(-1, 1);
        }
        if (needCrop) {
            int side = Math.min(width, height);
            x = (width - side) / 2;
            y = (height - side) / 2;
            width = side;
            height = side;
            if (side > SCALED_PICTURE_SIDE) {
                float scale = (float) SCALED_PICTURE_SIDE / side;
                matrix.postScale(scale, scale);
            }
        }
        Bitmap result = Bitmap.createBitmap(source, x, y, width, height, matrix, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    private void notifyError() {
        if (mErrorListener != null) {
            mErrorListener.onError();
        }
    }
}
