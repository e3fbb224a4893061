/*
 * Fetches share info for the landUrl extra and opens the normal share panel. Storage permission is
 * checked first: if it is still needed, the permission request is started and the action returns
 * without sharing, so the share must be triggered again after permission is granted. Ad code,
 * scheme code and origin id come from a host page that implements AdInfo and otherwise stay empty.
 * A progress dialog is shown for the request and dismissed on failure, network error or success.
 */
package app.jump.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import app.ad.AdInfo;
import app.config.PermissionConfig;
import share.ShareApiService;

/**
 * 根据landUrl获取分享信息并发起分享
 */
public class ShareByLandUrlAction implements ActionHandler{

    @Override
    public Object callAction(Context pContext, Intent pIntent){
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;
        // The cast requires the caller to be a BaseCommonActivity, and the later share also treats
        // it as an Activity.
        BaseCommonActivity context = (BaseCommonActivity)pContext;

        if (context.needCheckPermission(PermissionConfig.storagePermissions)){
            context.setRequestPermissionArray(PermissionConfig.storagePermissions);
            context.startValidatePermission();
            return cordovaResult;
        }

        // With these defaults, a host without AdInfo sends empty codes rather than null.
        String adCode = "";
        String schemeCode = "";
        String originid = "";

        if (pContext instanceof AdInfo){
            AdInfo adInfo = (AdInfo) pContext;
            adCode = adInfo.getAdCode();
            schemeCode = adInfo.getSchemeCode();
            originid = adInfo.getOriginid();
        }

        String targetId = pIntent.getStringExtra("targetId");
        String targetType = pIntent.getStringExtra("targetType");
        final String landUrl = pIntent.getStringExtra("landUrl");
        // adCode and originid are reassigned above, so they are not effectively final. These
        // copies let the anonymous callback capture them.
        final String adCodeFinal = adCode;
        final String originidFinal = originid;

        ProgressDialogHelper.showDialog(pContext);
        ShareApiService.getInstance().requestShareInfoByLink(landUrl,"",adCode,schemeCode,new BaseApiCallback(){
            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                // Each callback path dismisses the dialog, so it does not stay open after the
                // request ends.
                super.onFailed(vipAPIStatus);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                super.onNetWorkError(vipAPIStatus);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ProgressDialogHelper.dismissDialog();
                if (data instanceof ShareInfoEntity) {
                    ShareInfoEntity shareInfoEntity = (ShareInfoEntity) data;
                    ProductDetail.ShareInfo shareInfo = shareInfoEntity.shareInfo;
                    // A reply without share info, or of another type, ends with no share after the
                    // dialog has been dismissed.
                    if (shareInfo != null){
                        BaseSpreadEntity entity = new BaseSpreadEntity();
                        entity.schemeCode = shareInfo.schemeCode;
                        entity.shareTitle = shareInfo.shareTitle;
                        entity.shareImgUrl = shareInfo.shareImgUrl;
                        entity.description = shareInfo.description;
                        // The ad code and origin id come from the host page, while the scheme
                        // code, title, image and description come from the reply.
                        entity.adcode = adCodeFinal;
                        entity.originid = originidFinal;
                        String wxXiaochengxuUrl = shareInfo.wxXiaochengxuUrl;
                        // A mini program url also brings its small share image.
                        if (!TextUtils.isEmpty(wxXiaochengxuUrl)){
                            entity.isEnableWxMiniPro = true;
                            entity.wxXiaochengxuUrl = wxXiaochengxuUrl;
                            entity.miniProgramImgUrl = shareInfo.wxSmallShareImgUrl;
                        }
                        MainController.getInstance().startNormalShare((Activity)pContext,entity,shareInfo.cpsUrl);
                    }
                }
            }
        });
        return cordovaResult;
    }
}
