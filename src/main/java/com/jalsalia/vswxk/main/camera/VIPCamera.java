/*
 * Hosts the camera preview surface and the capture controls, and ties view lifecycle events to the
 * shared CameraInterface instance. Construction reads icon attributes, inflates the layout,
 * registers this view for surface callbacks and builds a CameraController with the picture and
 * error callbacks. When the surface is created and CAMERA permission is granted, the camera opens.
 * CameraInterface then calls cameraHasOpened, which starts the preview using the ratio and height
 * from onMeasure, and destroying the surface tears the camera down. The host calls onResume and
 * onPause; with auto capture on, accelerometer events trigger autofocus and a cropped capture that
 * is reported to the CaptureResultListener.
 */
package com.jalsalia.vswxk.main.camera;

import camera.CaptureResultListener;

import res.R;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.utils.DeviceUtils;
import com.jalsalia.vswxk.utils.PermissionUtils;

/**
 * VIP Camera
 */
public class VIPCamera extends FrameLayout implements CameraInterface.CameraOpenCallback, SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Type codes for resetState; onResume passes TYPE_DEFAULT.
     */
    public static final int TYPE_DEFAULT = 0x0004;
    /**
     * 只拍照
     */
    public static final int TYPE_PICTURE = 0x0001;
    /**video*/
    public static final int TYPE_VIDEO = 0x0002;
    public static final int TYPE_SHORT = 0x0003;
    private CameraCaptureLayout cameraCaptureLayout;
    private ImageView ivPhoto;

    private Context mContext;
    private CameraSurfaceView mVideoView;        //视频视图

    /**
     * Receives captured bitmaps and errors; while it is null, taken pictures are dropped and the
     * torch buttons are left unchanged.
     */
    private CaptureResultListener mCameraLisenter;

    private CameraController mCameraControl;

    /**
     * Host listener that CaptureEventListener notifies after it handles a button; it may be null.
     */
    private CameraCaptureLayout.CaptureListener mActivityCaptureListener;

    private SensorManager mSensorManager;

    /**
     * While true, onPause and both surface callbacks return at once, so the camera is neither
     * opened nor destroyed while the view is hidden.
     */
    private boolean onViewHide;

    private String searchImgFrom;

    private int iconSize = 0, iconMargin = 0, iconCapture = 0, iconLeftTop = 0,
            iconRightTop = 0, iconLeftBottom = 0, iconRightBottom = 0;
    private int layout_width;
    //缩放梯度
    private int zoomGradient = 0;
    //屏幕高宽比
    private float screenProp = 0;
    //屏幕高度
    private int screenHeight = 0;
    //当前手电筒是否打开状态
    private boolean mIsTorchOn = false;
    //Camera.SurfaceHolder是否创建完成
    private boolean mIsSurfaceCreated = false;
    //最后一次拿到camera预览帧数据的时间戳
    private long mLastPreviewTime = 0;
    //是否可以拿到摄像头帧数据
    private boolean mCanGetPreviewData = false;
    /**
     * Off by default, so setmAutoCaptureSwitch(true) must be called before onResume for the
     * accelerometer to be registered.
     */
    private boolean mAutoCaptureSwitch = false;

    public VIPCamera(Context context) {
        this(context, null);
    }

    CameraCaptureLayout getCameraCaptureLayout() {
        return cameraCaptureLayout;
    }

    CameraCaptureLayout.CaptureListener getActivityCaptureListener() {
        return mActivityCaptureListener;
    }

    CameraController getCameraControl() {
        return mCameraControl;
    }

    Context getAppContext() {
        return mContext;
    }

    CameraSurfaceView getVideoView() {
        return mVideoView;
    }

    int getScreenHeight() {
        return screenHeight;
    }

    float getScreenProp() {
        return screenProp;
    }

    void setTorchOn(boolean torchOn) {
        mIsTorchOn = torchOn;
    }

    public VIPCamera(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VIPCamera(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Defaults for the two dimensions are raw values of 30 pixels, not dp; the array is
        // recycled once all the values are read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.JCameraView, defStyleAttr, 0);
        iconSize = a.getDimensionPixelSize(R.styleable.JCameraView_iconSize, 30);
        iconMargin = a.getDimensionPixelSize(R.styleable.JCameraView_iconMargin, 30);
        iconCapture = a.getResourceId(R.styleable.JCameraView_iconCapture, R.drawable.ic_camera);
        iconLeftTop = a.getResourceId(R.styleable.JCameraView_iconLeftTop, R.drawable.ic_menu);
        iconRightTop = a.getResourceId(R.styleable.JCameraView_iconRightTop, 0);
        iconLeftBottom = a.getResourceId(R.styleable.JCameraView_iconLeftBottom, 0);
        iconRightBottom = a.getResourceId(R.styleable.JCameraView_iconRightBottom, 0);
        a.recycle();
        // initView must run first: initData passes mVideoView to the controller, and that view is
        // only found during inflation.
        initView();
        initData();
    }

    private void initData() {
        layout_width = AndroidUtils.getScreenWidthForContext(mContext);
        // The screen width is split into 16 steps; for example, a 1080 px screen gives (int) 67.5
        // = 67.
        zoomGradient = (int) (layout_width / 16f);
        // Field initializers such as mTakePictureCallback and mErrorLisenter have already run
        // before this constructor body, so the controller receives non-null callbacks.
        mCameraControl = new CameraController(mContext, mVideoView, mTakePictureCallback, mErrorLisenter);
    }

    private void initView() {
        // A ViewGroup skips onDraw by default; this turns drawing back on.
        this.setWillNotDraw(false);
        // The layout is inflated into this view, so the lookups below search its new children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vw_camera, this);

        mVideoView = (CameraSurfaceView) view.findViewById(R.id.video_view);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        cameraCaptureLayout = (CameraCaptureLayout) view.findViewById(R.id.capture_layout);
        // Surface creation and destruction are what open and release the camera.
        mVideoView.getHolder().addCallback(this);
        cameraCaptureLayout.setRes(iconCapture, iconLeftTop, iconRightTop, iconLeftBottom, iconRightBottom);
        cameraCaptureLayout.setCaptureListener(mCaptureListener);
    }

    /**
     * 这些机型在暂停/恢复时需要隐藏并重新显示预览视图
     */
    private boolean needResetVideoView() {
        // Matches Meizu devices, and Huawei devices below Android 9 (P).
        return (DeviceUtils.isMeizu() || (DeviceUtils.isHuawei() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P));
    }

    public void onResume() {
        AppLog.debug(getClass(), "VIPCamera onResume");
        resetState(TYPE_DEFAULT);
        if (needResetVideoView()) {
            // Showing the SurfaceView again recreates its surface, which leads back to
            // surfaceCreated and reopens the camera.
            mVideoView.setVisibility(VISIBLE);
        }
        registerSensorManager();
    }

    private void registerSensorManager() {
        // Sensors are used only when auto capture is switched on and permission is granted;
        // unregister runs whenever the sensor manager has been obtained.
        if (!canAutoCapture()) return;
        if (mAccelerometerListener != null) {
            // The focus control's parameters and focusing flag are reset before it receives sensor
            // events again.
            mAccelerometerListener.restParams();
            mAccelerometerListener.setFocusing(false);
        }
        if (mSensorManager == null) {
            // Fetched once from the application context and kept so that unregister can use it.
            mSensorManager = (SensorManager) mContext.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }

        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // On a device without an accelerometer nothing is registered, so auto capture never fires.
        if (sensor != null) {
            mSensorManager.registerListener(mAccelerometerListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregisterSensorManager() {
        if (mSensorManager == null) return;
        // Unregisters only when an accelerometer exists, which matches the registration check.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            mSensorManager.unregisterListener(mAccelerometerListener);
        }
    }

    public void onPause() {
        AppLog.debug(getClass(), "VIPCamera onPause");
        if (onViewHide) return;
        resetState(1);
        if (needResetVideoView()) {
            mVideoView.setVisibility(GONE);
        }
        // If turning the flash off throws, the error is printed and ignored so the sensor is still
        // unregistered below.
        try {
            CameraInterface.getInstance().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mIsTorchOn = false;
            if (null != cameraCaptureLayout) {
                cameraCaptureLayout.closeTorch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        unregisterSensorManager();
    }

    public void onDestroy() {
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Falls back to the screen size before layout, when the measured size is 0. For example,
        // 1080 x 1920 gives screenProp = 1920 / 1080 ≈ 1.78.
        float screenWidth = mVideoView.getMeasuredWidth();
        if (screenWidth <= 0) {
            screenWidth = AndroidUtils.getScreenWidthForContext(mContext);
        }
        screenHeight = mVideoView.getMeasuredHeight();
        if (screenHeight <= 0) {
            screenHeight = AndroidUtils.getScreenHeightForContext(mContext);
        }
        screenProp = screenHeight / screenWidth;
    }


    @Override
    public void cameraHasOpened() {
        // CameraInterface calls this after opening the camera. The preview uses this view's holder
        // and the values from the latest onMeasure.
        CameraInterface.getInstance().doStartPreview(mContext, mVideoView.getHolder(), null, screenProp, screenHeight);
    }


    public void onViewHide(boolean hide) {
        onViewHide = hide;
    }

    /*startpreivew*/
    public void startPreview() {
        mCameraControl.startPreview(mVideoView.getHolder(), screenProp, screenHeight);
    }

    private void setFocusView(float x, float y) {
    }

    public void openCamera() {
        // The camera is reset before opening, and this view is passed as the open callback so that
        // cameraHasOpened follows.
        CameraInterface.getInstance().resetCamera();
        CameraInterface.getInstance().doOpenCamera(VIPCamera.this);
    }

    public void reOpenCamera() {
        CameraInterface.getInstance().reOpenCamera(VIPCamera.this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.debug(getClass(), "VIPCamera surfaceCreated");
        if (onViewHide) return;
        mIsSurfaceCreated = true;
        // The preview callback is set before the camera opens, so frames can reach onPreviewFrame.
        CameraInterface.getInstance().setPreviewCallback(this);
        // Without permission the camera stays closed. A capture or side click then asks for
        // permission, and the handler calls reOpenCamera.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.debug(getClass(), "VIPCamera surfaceDestroyed");
        if (onViewHide) return;

        // The torch and surface flags are cleared and the preview callback is detached before the
        // camera is destroyed.
        mIsTorchOn = false;
        mIsSurfaceCreated = false;
        CameraInterface.getInstance().setPreviewCallback(null);
        destoryCamera();
    }

    public void destoryCamera() {
        // The camera is destroyed first and then reset, leaving the shared instance ready for the
        // next openCamera.
        CameraInterface.getInstance().doDestroyCamera();
        CameraInterface.getInstance().resetCamera();
    }

    public void destoryCameraV2() {
        CameraInterface.getInstance().doDestroyCameraV2();
        CameraInterface.getInstance().resetCamera();
    }

    /**
     * 拍照回调
     */
    CameraInterface.PictureCallback mTakePictureCallback = new CameraInterface.PictureCallback() {

        @Override
        public void onPictureTaken(final Bitmap bitmap, final boolean isVertical, final boolean isScaleNeed) {
            // A needed scale with a null bitmap only ends the auto-focus state. A null bitmap
            // without scaling still reaches the listener below.
            if(isScaleNeed && null==bitmap){
                setAutoFocusing(false);
                return;
            }
            if (mCameraLisenter != null) {
                // The torch is reset and shown again after a capture, but only when a result
                // listener is set.
                cameraCaptureLayout.resetTorch();
                cameraCaptureLayout.showTorch();
                mCameraLisenter.captureSuccess(bitmap,isScaleNeed);
            }
        }
    };

    private CameraCaptureLayout.CaptureListener mCaptureListener = new CaptureEventListener(this);

    public void showPicture(final Bitmap bitmap, final boolean isVertical) {
    }

    public void hideTorch(){
        if(null!= cameraCaptureLayout){
            cameraCaptureLayout.hideTorch();
        }
    }

    public void showTorch(){
        if(null!= cameraCaptureLayout){
            cameraCaptureLayout.showTorch();
        }
    }

    /**
     * 重置状态
     */
    public void resetState(int type) {
        // Puts the capture layout back in its initial state.
        cameraCaptureLayout.resetLayout();
    }

    public void hideFloatView(MotionEvent event) {

    }

    public void setCameraLisenter(CaptureResultListener lisenter) {
        mCameraLisenter = lisenter;
    }

    public void setCaptureListener(CameraCaptureLayout.CaptureListener lisenter) {
        mActivityCaptureListener = lisenter;
    }

    public void setTips(String tips){
        cameraCaptureLayout.setTips(tips);
    }

    public boolean isSurfaceCreated() {
        return mIsSurfaceCreated;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Clears the flag on the first non-null frame after onFocusRequired sets it.
        if(mCanGetPreviewData && null!=data && null!=camera){
            mCanGetPreviewData = false;
        }
    }

    /**
     * 返回是否可以自动拍照的功能
     */
    public boolean canAutoCapture() {
        // Both the switch and the permission are required. The switch is read on every call.
        return mAutoCaptureSwitch && PermissionUtils.isGranted(mContext);
    }

    public void setmAutoCaptureSwitch(boolean mAutoCaptureSwitch) {
        this.mAutoCaptureSwitch = mAutoCaptureSwitch;
    }

    public void resetAutoCaptureState() {
        // Resets the focus control's parameters so that a new sensor sequence is needed to trigger
        // again.
        mAccelerometerListener.restParams();
    }

    /**
     * Accelerometer listener that asks for focus. When the camera is still without permission it
     * ends the focusing state. Otherwise it runs autofocus, and a successful focus takes a picture
     * with needCrop true.
     */
    AutoFocusControl mAccelerometerListener = new AutoFocusControl(new AutoFocusControl.CameraFocusListener() {

        @Override
        public void onFocusRequired() {
            // As in CaptureEventListener, the context must be a BaseCommonActivity.
            if(((BaseCommonActivity)mContext).needCheckPermission(new String[]{Manifest.permission.CAMERA})){
                setAutoFocusing(false);
                return;
            }
            mCanGetPreviewData = true;
            CameraInterface.getInstance().autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean b, Camera camera) {
                    AppLog.debug(CameraInterface.class, "===onAutoFocus:"+b);
                    if(b){
                        mCameraControl.takePicture(true);
                    } else {
                        // A failed focus ends the focusing state without taking a picture.
                        setAutoFocusing(false);
                    }
                }
            });
        }

    });

    public void setAutoFocusing(boolean isForcused) {

    }

    private CameraErrorListener mErrorLisenter = new CameraErrorListener() {
        @Override
        public void onError() {
            // Errors are reported as captureError with an empty message, and dropped if no result
            // listener is set.
            if(mCameraLisenter!=null) {
                mCameraLisenter.captureError("");
            }
        }
    };
}
