/*
 * Starts a batch share of the products named by the product_id extra. callAction goes through
 * requireLoginThenShare: a remembered session goes straight to startBatchShare, and otherwise the
 * host BaseCommonActivity asks for login and onLoginForShare resumes the same path afterwards.
 * startBatchShare sends the ids and the current warehouse name to ShareApiService. Only a
 * ShareInfoEntity reply reaches startNormalShare, which maps its share info into a
 * BaseSpreadEntity and hands it to MainController. The action result is returned before any of
 * this asynchronous work finishes.
 */
package app.jump.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.api.BaseApiCallback;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity;
import com.jalsalia.vswxk.main.model.request.BatchShareParam;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import app.store.StoreLocationManager;
import app.res3.SessionUtils;
import share.ShareApiService;

/**
 * 批量分享
 */
public class BatchShareAction implements ActionHandler{

    //批量分享传统
    private void startNormalShare(Context pContext, ShareInfoEntity pEntity){
        // The reply is expected to carry a non-null shareInfo, since every field below is read
        // from it.
        ProductDetail.ShareInfo shareInfo = pEntity.shareInfo;
        BaseSpreadEntity entity = new BaseSpreadEntity();
        entity.schemeCode = shareInfo.schemeCode;
        entity.adcode = shareInfo.adCode;
        entity.shareTitle = shareInfo.shareTitle;
        entity.shareImgUrl = shareInfo.shareImgUrl;
        entity.description = shareInfo.description;
        entity.originid = "24";
        entity.needCheckPermission = false;
        // Rebate data is attached only when both commission strings are non-empty. Each one is
        // then parsed with Float.parseFloat, so both must hold numeric text.
        if (null != shareInfo.rebate &&
                !TextUtils.isEmpty(shareInfo.rebate.commissionValueNewcust) &&
                !TextUtils.isEmpty(shareInfo.rebate.commissionValue)){
            entity.rebateData = new ShareStartEntity.RebateData(shareInfo.rebate.sign, Float.parseFloat(shareInfo.rebate.commissionValueNewcust),Float.parseFloat(shareInfo.rebate.commissionValue));
        }
        // A non-empty mini program url switches the share to the mini program form and carries
        // that url along.
        if (!TextUtils.isEmpty(shareInfo.wxXiaochengxuUrl)){
            entity.isEnableWxMiniPro = true;
            entity.wxXiaochengxuUrl = shareInfo.wxXiaochengxuUrl;
        }
        // The context is cast to Activity, so this action must be invoked from an Activity.
        MainController.getInstance().startNormalShare((Activity) pContext,entity,shareInfo.cpsUrl);
    }

    private void onLoginForShare(Context pContext, String productIds, Context pReveiverContext){
        startBatchShare(pContext,productIds);
    }

    private void startBatchShare(final Context pContext, final String pProductIds){

        BatchShareParam param = new BatchShareParam();
        param.productIds = pProductIds;
        param.warehouse = StoreLocationManager.getWarehouseName();

        ShareApiService.getInstance().requestBatchShare(param, new BaseApiCallback(){
            @Override
            public void onSuccess(Object obj) {
                // A reply of any other type is ignored, so no share panel opens and nothing is
                // reported back to the caller.
                if (obj instanceof ShareInfoEntity) {
                    ShareInfoEntity info = (ShareInfoEntity)obj;
                    startNormalShare(pContext,info);
                }
            }
        });
    }

    private void requireLoginThenShare(Context context, String productIds) {
        // A remembered session shares at once. Otherwise the context is cast to BaseCommonActivity
        // to request login, and the callback resumes the share for the same product ids.
        if (SessionUtils.isRemembered()) {
            startBatchShare(context, productIds);
            return;
        }
        ((BaseCommonActivity) context).requestLoginForCallback(pReveiverContext -> onLoginForShare(context, productIds, pReveiverContext), true);
    }

    @Override
    public Object callAction(Context pContext, Intent pIntent){
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;
        // A missing product_id extra passes null through to the batch share request parameters.
        requireLoginThenShare(pContext, pIntent.getStringExtra("product_id"));
        return cordovaResult;
    }
}
