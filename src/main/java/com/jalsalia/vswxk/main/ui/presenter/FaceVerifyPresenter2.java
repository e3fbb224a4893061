/*
 * Drives the screen shown before face verification. It builds the clickable agreement text, reads
 * the launch extras, asks the server for verification parameters, and opens the verify activity
 * for whichever provider the server returns. The fields fromH5 and faceParams are shared state set
 * by parseIntent, so parseIntent must run before requestFaceVerifyUrl for H5 identity data to be
 * sent. The verifyCallback response handler dismisses the progress dialog, picks a provider by
 * channelId and passes to startVerifyActivity. That method fills the intent extras and starts the
 * activity for a result, using request code 8, when the host context is an Activity. Errors are
 * reported as long toasts.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.FaceVerifyChannel;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.AdSwitchContent;
import com.jalsalia.vswxk.main.model.entity.FaceVerifyUrlEntity;
import com.jalsalia.vswxk.main.model.request.GetFaceVerifyUrlParam;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import app.res2.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸识别 P层
 */
public class FaceVerifyPresenter2 {

    /**
     * Supplies the Context used for string resources, agreement page jumps and starting the verify
     * activity.
     */
    private final HostContext host;
    /**
     * Set only by parseIntent for H5 launches; otherwise null, so requestFaceVerifyUrl sends no
     * identity fields.
     */
    private FaceVerifyParams faceParams;
    private boolean fromH5;

    public FaceVerifyPresenter2(HostContext host) {
        this.host = host;
    }

    public interface HostContext {
        /**
         * 获取 Activity context
         */
        Context getContext();
    }

    /**
     * 构建人脸识别协议描述，含协议点击响应
     */
    public SpannableStringBuilder buildAgreementDesc() {
        // Each level of the server config chain is null-checked; if any is missing, a local
        // default with the single placeholder "holder1" is built from string resources instead.
        AdSwitchContent adSwitchContent = null;
        if (MainManager.getServerConfig() != null && MainManager.getServerConfig().wxkAppGeneralCfgProps != null) {
            adSwitchContent = MainManager.getServerConfig().wxkAppGeneralCfgProps.faceVerify2ndAgreeDesc;
        }
        if (adSwitchContent == null) {
            adSwitchContent = new AdSwitchContent();
            adSwitchContent.setContent(host.getContext().getString(StringRes.faceVerifyAgreementContent));
            AdSwitchContent.ReplaceHoldersDTO protocolPlace = new AdSwitchContent.ReplaceHoldersDTO();
            protocolPlace.setHolderName("holder1");
            protocolPlace.setText("人脸识别功能授权协议");
            protocolPlace.setLink(host.getContext().getString(StringRes.faceVerifyAgreementLink));
            // Capacity 1 because the default content carries exactly one placeholder.
            List<AdSwitchContent.ReplaceHoldersDTO> placeholders = new ArrayList<>(1);
            placeholders.add(protocolPlace);
            adSwitchContent.setReplaceHolders(placeholders);
        }
        // An effectively final copy is needed because adSwitchContent is reassigned above and the
        // lambda must capture it.
        final AdSwitchContent content = adSwitchContent;
        return StringUtils.buildPlaceholderText(adSwitchContent, view -> openAgreement(content, view), null, false);
    }

    private void openAgreement(AdSwitchContent switchContent, View view) {
        // Requires replaceHolders to hold at least one entry; the first entry's link is always the
        // one opened.
        String link = switchContent.getReplaceHolders().get(0).getLink();
        Intent intent = JumpIntentController.getForNativeWebIntent(host.getContext(), link, "", "");
        JumpIntentController.pageJumpActor(intent, host.getContext());
    }

    /**
     * Holds values passed by an H5 caller; only idNumber and idName are read in this class.
     */
    private static class FaceVerifyParams {
        private String systemId;
        private String requestId;
        private String scene;
        private String livenessType;
        private String idNumber;
        private String idName;
    }

    /**
     * 解析 Intent 携带的数据
     */
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra counts as false, and faceParams is then left as it was from any earlier
        // call.
        fromH5 = intent.getBooleanExtra("key_is_from_h5", false);
        if (fromH5) {
            faceParams = new FaceVerifyParams();
            faceParams.systemId = intent.getStringExtra("key_system_id");
            faceParams.requestId = intent.getStringExtra("key_request_id");
            faceParams.scene = intent.getStringExtra("key_scene");
            faceParams.livenessType = intent.getStringExtra("key_liveness_type");
            faceParams.idNumber = intent.getStringExtra("key_id_number");
            faceParams.idName = intent.getStringExtra("key_id_name");
        }
    }

    /**
     * 从 Intent中提取面板文言
     */
    public String getDescFromIntent(Intent intent) {
        if (intent != null) {
            // Text supplied by the caller wins; a null or empty extra falls back to the string
            // resource.
            String text = intent.getStringExtra("key_faceVerify2ndDesc");
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return host.getContext().getString(StringRes.faceVerify2ndDesc);
    }

    /**
     * Shared by every requestFaceVerifyUrl call; each outcome dismisses the progress dialog before
     * anything else.
     */
    private final BaseApiCallback verifyCallback = new BaseApiCallback() {
        @Override
        public void onSuccess(Object response, int id, String message) {
            ProgressDialogHelper.dismissDialog();
            super.onSuccess(response, id, message);
            if (response instanceof FaceVerifyUrlEntity) {
                FaceVerifyUrlEntity entity = (FaceVerifyUrlEntity) response;
                try {
                    final String channelId = entity.channelId;
                    final FaceVerifyUrlEntity.FaceVerifyAppParams appParams = entity.appParams;
                    final int errorCode = entity.result;
                    final String serverErrorMsg = entity.reason;
                    // Both channelId and appParams are needed to launch; an unrecognised channelId
                    // with valid params shows no toast and does nothing.
                    if (!TextUtils.isEmpty(channelId) && appParams != null) {
                        if ("FACE00003".equals(channelId)) { // 腾讯
                            startVerifyActivity(entity, FaceVerifyChannel.TENCENT);
                        } else if ("YLJZ_FACE_SDK".equals(channelId)) { // 旷视
                            startVerifyActivity(entity, FaceVerifyChannel.MEG_LIVE);
                        }
                    } else {
                        // A result of 0 with a reason means the server refused verification, so
                        // its reason is shown; any other case gets the generic message.
                        if (errorCode == 0 && !TextUtils.isEmpty(serverErrorMsg)) { // 后端判定了不能识别的错误
                            ToastUtils.showLongToast(serverErrorMsg);
                        } else {
                            ToastUtils.showLongToast("数据错误,请重试");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while dispatching, including from startVerifyActivity, ends in
                    // the generic retry toast.
                    e.printStackTrace();
                    ToastUtils.showLongToast("数据错误,请重试");
                }
            }
        }

        @Override
        public void onFailed(Object originalData, int responseCode, String message) {
            ProgressDialogHelper.dismissDialog();
            super.onFailed(originalData, responseCode, message);
            ToastUtils.showLongToast(message);
        }

        @Override
        public void onNetWorkError(VipAPIStatus status) {
            ProgressDialogHelper.dismissDialog();
            super.onNetWorkError(status);
            ToastUtils.showLongToast(status.getMessage());
        }
    };
    public void onPageEnter() {
        CpPage.enter(new CpPage("page_weixiangke_authorization"));
    }
    /**
     * 获取人脸识别 Url
     */
    public void requestFaceVerifyUrl() {
        GetFaceVerifyUrlParam param = new GetFaceVerifyUrlParam();
        // Identity fields are sent only for H5 launches; a native launch sends a param with none
        // of them set.
        if (fromH5 && faceParams != null) {
            param.idNo = faceParams.idNumber;
            param.userName = faceParams.idName;
        }
        IncomeTaxController.getInstance().getFaceVerifyUrl(param, verifyCallback);
    }

    /**
     * 根据 人脸识别服务商，跳转到对应的 Activity
     */
    private void startVerifyActivity(FaceVerifyUrlEntity entity, FaceVerifyChannel channel) {
        final FaceVerifyUrlEntity.FaceVerifyAppParams appParams = entity.appParams;
        // The application context is only the fallback; it cannot start an activity for a result
        // below.
        Context ctx = BaseApplication.getAppContext();
        if (host != null) {
            ctx = host.getContext();
        }
        Intent flt = null;
        // TENCENT passes the full set of signed Open API parameters, while MEG_LIVE needs only
        // faceId.
        switch (channel) {
            case TENCENT: // 腾讯
                flt = MainController.startFaceVerifyActivity(ctx);
                flt.putExtra("key_faceVerifyChannelType", FaceVerifyChannel.TENCENT);
                flt.putExtra("key_faceId", appParams.faceId);
                flt.putExtra("key_agreementNo", appParams.orderNo);
                flt.putExtra("key_openApiAppId", appParams.appId);
                flt.putExtra("key_openApiAppVersion", appParams.apiVersion);
                flt.putExtra("key_openApiNonce", appParams.nonce);
                flt.putExtra("key_openApiUserId", appParams.userId);
                flt.putExtra("key_openApiSign", appParams.sign);
                break;
            case MEG_LIVE: // 旷视
                flt = MainController.startFaceVerifyActivity(ctx);
                flt.putExtra("key_faceVerifyChannelType", FaceVerifyChannel.MEG_LIVE);
                flt.putExtra("key_faceId", appParams.faceId);
                break;
        }
        // Checked after the intent is built; an empty bizRequestId aborts with a toast and
        // launches nothing.
        if (TextUtils.isEmpty(entity.bizRequestId)) {
            ToastUtils.showLongToast("获取数据失败,请重试");
            return;
        }
        // The result screen's polling relies on this request id to query the outcome.
        flt.putExtra("key_biz_request_id", entity.bizRequestId);
        flt.putExtra("key_is_from_h5", fromH5);
        // Request code 8 must match what the host Activity handles in onActivityResult.
        if ((ctx instanceof Activity)) {
            ((Activity) ctx).startActivityForResult(flt, 8);
        }

    }
}
