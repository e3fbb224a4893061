/*
 * Opens the product detail page through the url router. A MainJumpEntity passed in key_jumo_data
 * is reused, or else a fresh one is made. Product id, url, type and scheme code are then
 * overwritten from the extras, while ad code, entrance info and origin id are filled only where
 * the entity has none.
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

public class ProductDetailJumpAction implements ActionHandler {

    @Override
    public Object callAction(Context pContext, Intent pIntent) {
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;
        // An object of any other type under this key is ignored, and a fresh entity is used
        // instead.
        Object obj = pIntent.getSerializableExtra("key_jumo_data");
        MainJumpEntity mainJumpEntity = null;
        if (obj instanceof MainJumpEntity){
            mainJumpEntity = (MainJumpEntity) obj;
        }
        if (mainJumpEntity == null){
            mainJumpEntity = new MainJumpEntity();
        }

        // These four fields are set unconditionally, so they replace whatever the passed entity
        // held, even with null when an extra is missing.
        mainJumpEntity.productId = pIntent.getStringExtra("product_id");
        mainJumpEntity.destUrl = pIntent.getStringExtra("product_url");
        mainJumpEntity.destUrlType = 1;
        mainJumpEntity.schemeCode = pIntent.getStringExtra("schemeCode");
        //补充广告信息
        if (TextUtils.isEmpty(mainJumpEntity.adCode)){
            mainJumpEntity.adCode = pIntent.getStringExtra("adCode");
            if (TextUtils.isEmpty(mainJumpEntity.adCode)) {
                if (pContext instanceof AdInfo) {
                    AdInfo adInfo = (AdInfo) pContext;
                    mainJumpEntity.adCode = adInfo.getAdCode();
                }
            }
        }
        if (TextUtils.isEmpty(mainJumpEntity.entranceInfo)){
            mainJumpEntity.entranceInfo = pIntent.getStringExtra("entranceInfo");
        }
        if (TextUtils.isEmpty(mainJumpEntity.originid)){
            mainJumpEntity.originid = pIntent.getStringExtra("wxk_originId");
        }
        UrlRouterParams routerParams = new UrlRouterParams();
        routerParams.pageUrl = "wxkrouter://shopping/product_detail";
        // The router receives the whole entity under jump_params and opens the product detail
        // route with it.
        routerParams.getParamMap().put("jump_params",mainJumpEntity);
        UrlRouterManager.getInstance().startRoute(pContext,routerParams);
        return cordovaResult;
    }

}
