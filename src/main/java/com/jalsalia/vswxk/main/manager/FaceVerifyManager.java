/*
 * Runs a face liveness check through one of two SDK channels, picked by the channel type in a
 * FaceVerifyInitParam, and turns outcome types into a message and code pair. A caller gets the
 * singleton, calls setCallback, then init with the parameters, then startFaceVerify. init stores
 * the parameters that startFaceVerify later reads, and on the MEG_LIVE channel it also fetches the
 * FaceLiveManager that startFaceVerify uses. The listener provider supplies every SDK listener,
 * and setErrorType records the outcome that getMessage and getCode report.
 */
package com.jalsalia.vswxk.main.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvemex.lv5.sdk.manager.FaceLiveDetectConfig;
import com.evvemex.lv5.sdk.manager.FaceLiveManager;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.model.FaceVerifyInitParam;
import com.jalsalia.vswxk.main.ui.presenter.FaceVerifyPresenter;
import app.pelnoren.DynamicResManager;

import java.io.File;

public class FaceVerifyManager {
    /**
     * Set by init; startFaceVerify and both private init helpers read it, so init must run first.
     */
    private FaceVerifyInitParam initParam;
    /**
     * Assigned only on the MEG_LIVE path of init; startFaceVerify on that channel calls
     * startDetect on it, so it needs that init to have run.
     */
    private FaceLiveManager faceLiveManager;
    /**
     * Every listener handed to the SDKs comes from here; both init paths and startFaceVerify
     * dereference it, so setCallback must come before them.
     */
    private FaceVerifyPresenter.VerifyListenerProvider callback;

    private FaceVerifyManager() {
    }

    /**
     * Enum holder for the one instance: the JVM creates INSTANCE once, when the enum class is
     * first initialised, so getInstance always returns the same manager without explicit locking.
     */
    private enum SINGLETON {
        INSTANCE;

        private final FaceVerifyManager manager;

        SINGLETON() {
            manager = new FaceVerifyManager();
        }

        static FaceVerifyManager getManager(SINGLETON instance) {
            return instance.manager;
        }
    }

    public static FaceVerifyManager getInstance() {
        return SINGLETON.getManager(SINGLETON.INSTANCE);
    }

    private void initFaceLive() {
        faceLiveManager = FaceLiveManager.getInstance();
        // No SDK setup happens on this channel before startFaceVerify; the provider's login
        // callback runs straight away.
        callback.getLoginCallback().execute();
    }

    private void initTencentSdk(Context context) {
        Bundle bundle = new Bundle();
        // Takes nine fields of initParam in the order the InputData constructor lists them.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                initParam.getFaceId(),
                initParam.getAgreementNo(),
                initParam.getOpenApiAppId(),
                initParam.getOpenApiAppVersion(),
                initParam.getOpenApiNonce(),
                initParam.getOpenApiUserId(),
                initParam.getOpenApiSign(),
                initParam.getVerifyMode(),
                initParam.getKeyLicence()
        );
        // The input reaches initSdk in the bundle under the key inputData, with the provider's
        // login listener as the callback.
        bundle.putSerializable("inputData", inputData);
        WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, callback.getLoginListener());
    }

    /**
     * Both this and code hold whatever the last setErrorType call set; both are null until it is
     * first called.
     */
    private String message;

    private String code;

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    /**
     * Builds a default parameter object from an empty builder when none is set yet, so callers get
     * an object rather than null; a later init replaces it.
     */
    public FaceVerifyInitParam getInitParam() {
        if(initParam == null) {
            initParam = new FaceVerifyInitParam.FaceVerifyInitParamBuilder().build();
        }
        return initParam;
    }

    /**
     * The parameter is stored before the switch because the chosen init helper reads it. A null
     * channel type throws NullPointerException at the switch, and any other unmatched type sets
     * nothing up.
     */
    public void init(Context context, FaceVerifyInitParam param) {
        FaceVerifyManager util = FaceVerifyManager.getInstance();
        this.initParam = param;
        switch (util.initParam.getFaceVerifyChannelType()) {
            case TENCENT:
                initTencentSdk(context);
                break;
            case MEG_LIVE:
                initFaceLive();
                break;

        }
    }

    public void setCallback(FaceVerifyPresenter.VerifyListenerProvider callback) {
        this.callback = callback;
    }

    /**
     * On TENCENT the provider's result listener gets the outcome, and on MEG_LIVE its detect
     * listener does. Unmatched channel types start nothing.
     */
    public void startFaceVerify(Context context) {
        switch (initParam.getFaceVerifyChannelType()) {
            case TENCENT:
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, callback.getResultListener());
                break;
            case MEG_LIVE:
                FaceLiveDetectConfig config = new FaceLiveDetectConfig();
                // The face id from the init parameters serves as the biz token on this channel.
                config.setBizToken(initParam.getFaceId());
                config.setHost("https://api.yljz.com");
                // The asset path may be empty or name a file not on disk; both cases leave the
                // config without a model path.
                String modelPath = DynamicResManager.getInstance().getAssetPath("facelivemodel.bin");
                // Only use the model file if it is actually present on disk
                if (TextUtils.isEmpty(modelPath) || (!new File(modelPath).exists())) {
                    modelPath = null;
                }
                if (!TextUtils.isEmpty(modelPath)) {
                    config.setModelPath(modelPath);
                }
                faceLiveManager.startDetect(context, config, callback.getDetectListener());
                break;
        }
    }


    // Error types reported to the H5 page
    public enum H5ErrorType {
        SUCCESS,
        ILLEGAL_PARAM,
        AUTH_FAILURE,
        NO_SUPPORT,
        NET_ERROR,
        CANCEL,
        NO_CAMERA_PERMISSION,
        NO_AVAILABLE_CAMERA,
        INIT_FAILURE,
        DETECT_FAILURE,
        INTERRUPT,
        TIMEOUT,
        BIZ_TOKEN_ERROR,
        UNKNOWN_ERROR,
    }
    private H5ErrorType errorType;

    /**
     * Sets message and code together. The codes are strings from "1" for SUCCESS up to "13" for
     * BIZ_TOKEN_ERROR, and "100" for UNKNOWN_ERROR; for example, CANCEL gives code "6". A null
     * type makes errorType null and then throws at the switch, leaving message and code unchanged.
     */
    public void setErrorType(H5ErrorType type) {
        this.errorType = type;
        switch (type) {
            case SUCCESS:
                message = "活体检测完成";
                code = "1";
                break;
            case ILLEGAL_PARAM:
                message = "传入的参数不合法";
                code = "2";
                break;
            case AUTH_FAILURE:
                message = "鉴权失败";
                code = "3";
                break;
            case NO_SUPPORT:
                message = "手机不在支持列表里";
                code = "4";
                break;
            case NET_ERROR:
                message = "网络错误";
                code = "5";
                break;
            case CANCEL:
                message = "用户取消操作";
                code = "6";
                break;
            case NO_CAMERA_PERMISSION:
                message = "没有获取相机权限";
                code = "7";
                break;
            case NO_AVAILABLE_CAMERA:
                message = "没有找到可用的相机设备";
                code = "8";
                break;
            case INIT_FAILURE:
                message = "活体检测启动失败";
                code = "9";
                break;
            case DETECT_FAILURE:
                message = "活体检测失败";
                code = "10";
                break;
            case INTERRUPT:
                message = "应用退到后台,活体检测失败";
                code = "11";
                break;
            case TIMEOUT:
                message = "操作超时，由于用户在长时间没有进行操作";
                code = "12";
                break;
            case BIZ_TOKEN_ERROR:
                message = "传入的biz_token不符合要求";
                code = "13";
                break;
            case UNKNOWN_ERROR:
                message = "未知错误";
                code = "100";
                break;
        }
    }

    /**
     * Request parameters for uploading a detection result: common fields come from BaseApiParam,
     * and the face file, biz token and request id are plain values set and read through the
     * accessors.
     */
    public static class FaceVerifyUploadResultParam extends BaseApiParam {
        private String faceFile;

        private String bizToken;
        private String bizRequestId;

        public String getBizRequestId() {
            return bizRequestId;
        }

        public String getBizToken() {
            return bizToken;
        }

        public String getFaceFile() {
            return faceFile;
        }

        public void setBizRequestId(String bizRequestId) {
            this.bizRequestId = bizRequestId;
        }

        public void setBizToken(String bizToken) {
            this.bizToken = bizToken;
        }

        public void setFaceFile(String faceFile) {
            this.faceFile = faceFile;
        }
    }


}
