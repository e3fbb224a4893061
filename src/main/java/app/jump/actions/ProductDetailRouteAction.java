/*
 * Builds a fresh MainJumpEntity from the intent extras, including the gift coupon fields, and
 * routes it to the product detail page under jump_params.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

import app.ad.AdInfo;

public class ProductDetailRouteAction implements ActionHandler{

    @Override
    public Object callAction(Context pContext, Intent pIntent) {
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.productId = pIntent.getStringExtra("product_id");
        mainJumpEntity.destUrl = pIntent.getStringExtra("product_url");
        // The type is fixed at 1 for every jump made by this action.
        mainJumpEntity.destUrlType = 1;
        mainJumpEntity.schemeCode = pIntent.getStringExtra("schemeCode");
        mainJumpEntity.adCode = pIntent.getStringExtra("adCode");
        mainJumpEntity.queryGiftCoupon = pIntent.getStringExtra("queryGiftCoupon");
        mainJumpEntity.giftCouponId = pIntent.getStringExtra("giftCouponId");
        //补充广告信息
        if (TextUtils.isEmpty(mainJumpEntity.adCode) && pContext instanceof AdInfo) {
            AdInfo adInfo = (AdInfo) pContext;
            mainJumpEntity.adCode = adInfo.getAdCode();
        }
        // The origin id has no fallback and is null when the extra is absent.
        mainJumpEntity.originid = pIntent.getStringExtra("wxk_originId");
        UrlRouterParams routerParams = new UrlRouterParams();
        routerParams.pageUrl = "wxkrouter://shopping/product_detail";
        routerParams.getParamMap().put("jump_params", mainJumpEntity);
        UrlRouterManager.getInstance().startRoute(pContext, routerParams);
        return cordovaResult;
    }
}
