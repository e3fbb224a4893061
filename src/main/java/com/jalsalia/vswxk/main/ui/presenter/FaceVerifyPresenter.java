/*
 * Runs a face-verification session through FaceVerifyManager on one of two channels, then either
 * returns a JSON result to a calling web page or opens a result screen. start reads the channel
 * and its parameters from the launching Intent, gives the manager a listener provider and
 * initialises it. The manager then calls back into the detect, login and result listeners held
 * here. Each outcome is reported twice: as an analytics event through reportResult and to the
 * server through uploadVerifyResult. On every path, the isFromH5 flag in the init parameters
 * decides whether the activity finishes with a result Intent or finishes plainly.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvemex.lv5.sdk.bean.FaceliveLocalFileInfo;
import com.evvemex.lv5.sdk.manager.FaceLiveDetectListener;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.FaceVerifyChannel;
import com.jalsalia.vswxk.main.manager.FaceVerifyManager;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.FaceVerifyInitParam;
import com.jalsalia.vswxk.main.model.request.FaceVerifyUploadResultParam;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特殊人脸识别流程
 */
public class FaceVerifyPresenter {

    /**
     * Shared instance from getInstance, so its init parameters, error type and callbacks are
     * whatever this presenter last set.
     */
    private final FaceVerifyManager manager;
    private final VerifyHost host;

    public FaceVerifyPresenter(VerifyHost host) {
        this.host = host;
        this.manager = FaceVerifyManager.getInstance();
    }

    /**
     * 启动人脸校验
     *
     * @param intentParam 从intent获取启动参数
     */
    public void start(Intent intentParam) {
        // A missing channel extra falls back to TENCENT below, so an Intent that carries no
        // channel still starts the Tencent flow.
        FaceVerifyChannel channelType = (FaceVerifyChannel) intentParam.getSerializableExtra("key_faceVerifyChannelType");
        boolean isFromH5 = intentParam.getBooleanExtra("key_is_from_h5", false);
        final FaceVerifyInitParam.FaceVerifyInitParamBuilder builder = new FaceVerifyInitParam.FaceVerifyInitParamBuilder();
        if (channelType == null) {
            channelType = FaceVerifyChannel.TENCENT;
        }
        builder.setFromH5(isFromH5);
        builder.setFaceVerifyChannelType(channelType);
        // Only the TENCENT case reads the open-API signing extras; MEG_LIVE needs only the face id
        // and the business request id.
        switch (channelType) {
            case TENCENT:
                builder.setFaceId(intentParam.getStringExtra("key_faceId"))
                        .setAgreementNo(intentParam.getStringExtra("key_agreementNo"))
                        .setOpenApiAppId(intentParam.getStringExtra("key_openApiAppId"))
                        .setOpenApiAppVersion(intentParam.getStringExtra("key_openApiAppVersion"))
                        .setOpenApiNonce(intentParam.getStringExtra("key_openApiNonce"))
                        .setOpenApiUserId(intentParam.getStringExtra("key_openApiUserId"))
                        .setOpenApiSign(intentParam.getStringExtra("key_openApiSign"))
                        .setBizRequestId(intentParam.getStringExtra("key_biz_request_id"))
                        .build();
                break;
            case MEG_LIVE:
                builder.setFaceId(intentParam.getStringExtra("key_faceId"))
                        .setBizRequestId(intentParam.getStringExtra("key_biz_request_id"))
                        .build();
                break;
        }
        // The callback provider is set before init so that the manager can reach the listeners as
        // soon as it starts.
        manager.setCallback(listenerProvider);
        manager.init(host.getContext(), builder.build());
    }

    /**
     * Lets the manager start verification through the StartLoginCallback interface, without a
     * reference to this presenter.
     */
    private final StartLoginCallback loginCallback = this::startLogin;

    /**
     * 人脸一系列监听回调 Provider
     */
    private final VerifyListenerProvider listenerProvider = new VerifyListenerProvider() {
        @Override
        public FaceLiveDetectListener getDetectListener() {
            return detectListener;
        }

        @Override
        public StartLoginCallback getLoginCallback() {
            return loginCallback;
        }

        @Override
        public WbCloudFaceVerifyLoginListener getLoginListener() {
            return loginListener;
        }

        @Override
        public WbCloudFaceVerifyResultListener getResultListener() {
            return resultListener;
        }
    };

    private final FaceLiveDetectListener detectListener = new FaceLiveDetectListener() {
        @Override
        public void onDetectFinish(int errorCode, String errorMessage, String resultMessage) {
            AppLog.debug(FaceVerifyPresenter.class, "onDetectFinish : errorCode=" + errorCode + ",errorMessage=" + errorMessage);
            // Code 1000 counts as success. Type 2 in reportResult marks this detect listener,
            // while the Tencent login and result listeners below report type 1.
            if (errorCode == 1000) {
                onVerifySuccess();
                uploadVerifyResult("1", "");
                reportResult(1, 2, "", "");
            } else {
                // For a web caller the error type is set before finishWithError, because for such
                // a caller that call builds and returns the result straight away.
                if (manager.getInitParam().isFromH5()) {
                    manager.setErrorType(FaceVerifyManager.H5ErrorType.DETECT_FAILURE);
                }
                reportResult(0, 2, errorMessage, "errorCode : " + errorCode + " errorMessage : " + errorMessage);
                finishWithError("刷脸失败! 错误信息 : " + errorMessage);
                uploadVerifyResult("0", errorMessage);
            }

        }

        @Override
        public void onLivenessFileCallback(String filePath) {
            AppLog.debug(FaceVerifyPresenter.class, "onLivenessFileCallback : livenessFilePath=" + filePath);
        }

        @Override
        public void onLivenessLocalFileCallBack(FaceliveLocalFileInfo fileInfo) {
        }

        @Override
        public void onPreDetectFinish(int errorCode, String errorMessage) {
            AppLog.debug(FaceVerifyPresenter.class, "onPreDetectFinish : errorCode=" + errorCode + ",errorMessage=" + errorMessage);
            // Only a code other than 1000 does anything here: it ends the flow as an
            // initialisation failure.
            if (errorCode == 1000) {

            } else {
                if (manager.getInitParam().isFromH5()) {
                    manager.setErrorType(FaceVerifyManager.H5ErrorType.INIT_FAILURE);
                }
                reportResult(0, 2, errorMessage, "errorCode : " + errorCode + " errorMessage : " + errorMessage);
                finishWithError("初始化人脸识别失败 : " + errorMessage);
                uploadVerifyResult("0", errorMessage);
            }
        }
    };

    /**
     * Shows the message, then either returns the result to the web caller or finishes the host
     * activity. If the host Context is not an Activity, nothing is closed.
     */
    public void finishWithError(String msg) {
        ToastUtils.showToast(msg);
        if (manager.getInitParam().isFromH5()) {
            returnH5Result();
        } else {
            Context context = host.getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * For a web caller the error type is set to SUCCESS before the result is returned; any other
     * caller gets the result page.
     */
    public void onVerifySuccess() {
        if (manager.getInitParam().isFromH5()) {
            manager.setErrorType(FaceVerifyManager.H5ErrorType.SUCCESS);
            returnH5Result();
        } else {
            openResultPage();
        }
    }


    private final WbCloudFaceVerifyLoginListener loginListener = new WbCloudFaceVerifyLoginListener() {

        @Override
        public void onLoginFailed(WbFaceError error) {
            String errorCode = "";
            String errorDetail = "";
            // A null error is still reported and still ends the flow, using fixed fallback text,
            // but the upload below is skipped.
            if (error != null) {
                errorCode = error.getDesc();
                errorDetail = error.toString();
            } else {
                errorCode = "获取错误信息失败";
                errorDetail = "获取错误信息失败";
            }
            reportResult(0, 1, errorCode, errorDetail);
            if (manager.getInitParam().isFromH5()) {
                manager.setErrorType(FaceVerifyManager.H5ErrorType.INIT_FAILURE);
            }
            finishWithError("初始化人脸识别失败 : " + errorCode);
            if (error != null) {
                Gson gson = new Gson();
                uploadVerifyResult("0", gson.toJson(error));
            }
        }

        @Override
        public void onLoginSuccess() {
            VSLog.debug("login腾讯云人脸识别sdk成功!!!");
            // Once the SDK login succeeds, verification starts on the host context.
            startLogin();
        }
    };

    private final WbCloudFaceVerifyResultListener resultListener = new WbCloudFaceVerifyResultListener() {

        @Override
        public void onFinish(WbFaceVerifyResult result) {
            String errorCode = "";
            String errorDetail = "";
            int resultInt;
            // On a failure with no error object, the shown message has an empty error text and no
            // upload is made. The analytics event after the branch is sent in both cases.
            if (result.isSuccess()) {
                resultInt = 1;
                onVerifySuccess();
                uploadVerifyResult("1", "");
            } else {
                resultInt = 0;
                if (result.getError() != null) {
                    errorCode = result.getError().getDesc();
                    errorDetail = result.getError().toString();
                }
                if (manager.getInitParam().isFromH5()) {
                    manager.setErrorType(FaceVerifyManager.H5ErrorType.DETECT_FAILURE);
                }
                finishWithError("刷脸失败! 错误信息 : " + errorCode);
                if (result.getError() != null) {
                    Gson gson = new Gson();
                    uploadVerifyResult("0", gson.toJson(result.getError()));
                }
            }
            reportResult(resultInt, 1, errorCode, errorDetail);
        }
    };

    /**
     * result is 1 for success and 0 for failure; type is 1 for the Tencent listeners and 2 for the
     * detect listener. If put throws, the JSONException is swallowed and the partly filled object
     * is still sent.
     */
    public void reportResult(int result, int type, String errorCode, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("type", type);
            jsonObject.put("message", errorCode);
            jsonObject.put("detail", content);
        } catch (JSONException ignore) {

        }
        EventTracker.logActivityWithParam("active_weixiangke_result_sdk_result", jsonObject.toString());
    }

    public void startLogin() {
        // Reached both through loginCallback and from onLoginSuccess.
        manager.startFaceVerify(host.getContext());
    }


    public void openResultPage() {
        Context context = host.getContext();
        // The result activity is started before finish, so the new screen takes this one's place.
        context.startActivity(MainController.startFaceVerifyResultActivity(context));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }


    /**
     * Packs the manager's code, message and business request id into JSON and hands it back in the
     * result Intent before finishing. With a Context that is not an Activity, nothing is returned.
     */
    private void returnH5Result() {
        FaceVerifyH5Result result = new FaceVerifyH5Result();
        result.setStatus(manager.getCode());
        result.setMsg(manager.getMessage());
        result.setBizRequestId(manager.getInitParam().getBizRequestId());
        String resultJson = result.getResultJson();
        if (host.getContext() instanceof Activity) {
            Activity activity = (Activity) host.getContext();
            Intent intent = new Intent();
            intent.putExtra("key_event_type", "event_type_evoke_facedetect_result");
            intent.putExtra("key_result_json", resultJson);
            activity.setResult(1, intent);
            activity.finish();
        }
    }

    /**
     * Upload failures are ignored, so they never change what the user sees.
     */
    private final BaseApiCallback uploadCallback = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus vipAPIStatus) {

        }
    };

    private void uploadVerifyResult(String result, String sdkMsg) {
        FaceVerifyUploadResultParam param = new FaceVerifyUploadResultParam();
        param.bizRequestId = manager.getInitParam().getBizRequestId();
        // Any channel other than TENCENT is sent with the second channel id.
        param.channelId = manager.getInitParam().getFaceVerifyChannelType() == FaceVerifyChannel.TENCENT ? "FACE00003" : "YLJZ_FACE_SDK";
        param.result = result;
        param.sdkMsg = sdkMsg;
        MainManager.uploadFaceSdkInfo(param, uploadCallback);
    }

    /**
     * 人脸一系列监听回调
     */
    public interface VerifyListenerProvider {
        FaceLiveDetectListener getDetectListener();

        StartLoginCallback getLoginCallback();

        WbCloudFaceVerifyLoginListener getLoginListener();

        WbCloudFaceVerifyResultListener getResultListener();
    }


    /**
     * 回调 H5 结果
     */
    public static class FaceVerifyH5Result implements Serializable {
        /**
         * code, 此次传给 H5 的 error code;
         */
        @SerializedName("status")
        private String status;
        /**
         * 业务 ID
         */
        @SerializedName("bizRequestId")
        private String bizRequestId;
        /**
         * 错误信息
         */
        @SerializedName("msg")
        private String msg;

        public String getBizRequestId() {
            return bizRequestId;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Gson writes the fields under their SerializedName keys status, bizRequestId and msg.
         */
        public String getResultJson() {
            return new Gson().toJson(this);
        }

        public String getStatus() {
            return status;
        }

        public void setBizRequestId(String bizRequestId) {
            this.bizRequestId = bizRequestId;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }

    /**
     * Single-method callback; the presenter supplies startLogin as a method reference.
     */
    public interface StartLoginCallback {
        void execute();
    }

    /**
     * 提供 Context 的宿主
     */
    public interface VerifyHost {
        public Context getContext();
    }
}
