/*
 * Starts a common share flow from H5. callAction reads shareId, landUrl, adCode, shareType and
 * shareMethod from the intent. If a session is remembered, it requests share info at once.
 * Otherwise it asks a BaseCommonActivity host to log in and makes the request once login succeeds.
 * requestShare shows a progress dialog, fetches share data through ShareInfoV2Api and hands a
 * CommonShareVo result, with the original parameters, to ShareController. Success only means the
 * intent was present.
 */
package app.jump.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import app.res3.SessionUtils;
import share.ShareInfoV2Api;

public class ShareCommonUriAction implements ActionHandler {

    private void requestShare(Context context, String shareId, String landUrl, String adCode,
                              String shareType, String shareMethod) {
        // Each of the three callback paths dismisses this dialog first, whatever the request
        // outcome.
        ProgressDialogHelper.showDialog(context);

        ShareInfoV2Api.getInstance().requestShareInfoFull(adCode, shareId, landUrl, shareType, shareMethod, new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
            }

            @Override
            public void onSuccess(Object data, int actionId, String message) {
                ProgressDialogHelper.dismissDialog();
                // Only actionId 1 with a CommonShareVo payload starts sharing. Any other success
                // payload just closes the dialog.
                if(actionId == 1) {
                    if(data instanceof CommonShareVo) {
                        CommonShareVo commonShareVo = (CommonShareVo) data;
                        ShareInfoV2Param shareInfoV2Param = new ShareInfoV2Param();
                        shareInfoV2Param.adCode = adCode;
                        shareInfoV2Param.landUrl = landUrl;
                        shareInfoV2Param.shareType = shareType;
                        shareInfoV2Param.shareId = shareId;
                        shareInfoV2Param.shareMethod = shareMethod;
                        shareInfoV2Param.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString();
                        // The context is cast to Activity here, so requestShare expects an
                        // activity context.
                        ShareController.getInstance().startCommonShare((Activity) context, commonShareVo, shareInfoV2Param);
                    }
                }
            }

            @Override
            public void onFailed(Object data, int actionId, String message) {
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast(message);
            }
        });
    }

    /**
     * Receives the activity context from the login callback but makes the request with the
     * original context.
     */
    private void requestShareAfterLogin(Context context, String shareId, String landUrl, String adCode,
                                        String shareType, String shareMethod, Context activityContext) {
        requestShare(context, shareId, landUrl, adCode, shareType, shareMethod);
    }

    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        if (intent != null) {
            result.isSuccess = true;
            String shareId = intent.getStringExtra("shareId");
            String landUrl = intent.getStringExtra("landUrl");
            String adCode = intent.getStringExtra("adCode");
            String shareType = intent.getStringExtra("shareType");
            String shareMethod = intent.getStringExtra("shareMethod");
            if(SessionUtils.isRemembered()) {
                requestShare(context, shareId, landUrl, adCode, shareType, shareMethod);
            } else {
                // When no session is remembered and the host is not a BaseCommonActivity, nothing
                // is requested, yet success is still reported.
                if(context instanceof BaseCommonActivity) {
                    ((BaseCommonActivity) context).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context activityContext) {
                            requestShareAfterLogin(context, shareId, landUrl, adCode, shareType, shareMethod, activityContext);
                        }
                    }, true);
                }
            }
        } else {
            // A null intent is the only case reported as failure.
            result.isSuccess = false;
        }
        return result;
    }
}
