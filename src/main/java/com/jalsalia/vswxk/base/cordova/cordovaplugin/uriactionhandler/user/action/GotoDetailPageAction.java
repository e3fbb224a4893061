/*
 * Opens the native product detail page for a product picked in the web page. The product id, URL
 * and scheme code come straight from intent extras. The jump is handed to DetailUtil together with
 * the detail configuration loaded for this context, and success is reported whatever the
 * navigation does.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.DetailUtil;

/**
 * 跳转到商品详情页
 */
public class GotoDetailPageAction implements IUrlRouterCallAction {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;

        MainJumpEntity jumpEntity = new MainJumpEntity();
        jumpEntity.productId = intent.getStringExtra("product_id");
        jumpEntity.destUrl = intent.getStringExtra("product_url");
        // destUrlType 1 and origin "34" are fixed for this entry point; GotoShareProductAction
        // builds its jump entity with the same values.
        jumpEntity.destUrlType = 1;
        jumpEntity.schemeCode = intent.getStringExtra("schemeCode");
        jumpEntity.originid = "34";
        ConfiGoodsEntity confiGoodsEntity = DetailUtil.getDetailConfig(context);
        // The configuration is stored on the entity and is also passed to goToNativeDetail as its
        // own argument.
        jumpEntity.confiGoodsEntity = confiGoodsEntity;
        DetailUtil.goToNativeDetail(jumpEntity, context, confiGoodsEntity);

        Log.d("cordova_action", "GotoDetailPageAction");
        return cordovaResult;
    }
}
