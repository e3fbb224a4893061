/*
 * Opens the share flow for a single product, choosing between a native landing page and the share
 * middle page. The jump entity is filled from intent extras in the same way as in
 * GotoDetailPageAction. When there is no configuration, or its native switch is off,
 * goSharMidActivity opens the share middle page at once. Otherwise
 * MainController.requestDetailInfo is asked for native detail data, and its handleOldStyle
 * callback falls back to analyUrlDetail or to the share middle page. The returned result is always
 * marked successful.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.DetailUtil;
import com.jalsalia.vswxk.main.ui.util.ShareMidPagUtil;

/**
 * 分享单品的Action
 */
public class GotoShareProductAction implements IUrlRouterCallAction {
    @Override
    public Object callAction(final Context context, Intent intent) {
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;
        final MainJumpEntity jumpEntity = new MainJumpEntity();
        jumpEntity.productId = intent.getStringExtra("product_id");
        jumpEntity.destUrl = intent.getStringExtra("product_url");
        jumpEntity.destUrlType = 1;
        jumpEntity.schemeCode = intent.getStringExtra("schemeCode");
        jumpEntity.originid = "34";
        final ConfiGoodsEntity confiGoodsEntity = DetailUtil.getDetailConfig(context);
        jumpEntity.confiGoodsEntity = confiGoodsEntity;
        if (confiGoodsEntity != null) {
            if (confiGoodsEntity.goodsLandNativeSwitchOn) {//是否开启原生落地页
                if (!TextUtils.isEmpty(jumpEntity.productId)) {
                    MainController.requestDetailInfo(context, jumpEntity, new MainController.INavitvePageInterface() {

                        @Override
                        public void handleOldStyle(int errorCode) {
                            // Error code 2 goes straight to the share middle page; any other code
                            // gets a second try through the URL pattern check in analyUrlDetail.
                            if (errorCode != 2) {
                                analyUrlDetail(jumpEntity, context, confiGoodsEntity);
                            } else {
                                goSharMidActivity(context, jumpEntity);
                            }
                        }

                        @Override
                        public void actionEventHandle() {
                        }
                    });
                } else {
                    // Without a product id the detail request is skipped, and the URL alone
                    // decides the route.
                    analyUrlDetail(jumpEntity, context, confiGoodsEntity);
                }
            } else {
                goSharMidActivity(context, jumpEntity);
            }
        } else {
            goSharMidActivity(context, jumpEntity);
        }
        Log.d("cordova_action", "GotoDetailPageAction");
        return cordovaResult;
    }

    /**
     * Requests detail info only when the destination URL matches the configured product pattern. A
     * matching URL whose request falls back to the old style ends on the share middle page, and so
     * does a URL that does not match.
     */
    private void analyUrlDetail(final MainJumpEntity jumpEntity, final Context context, ConfiGoodsEntity confiGoodsEntity) {
        if (DetailUtil.isProductPatternMatcher(confiGoodsEntity, jumpEntity.destUrl)) {
            MainController.requestDetailInfo(context, jumpEntity, new MainController.INavitvePageInterface() {
                @Override
                public void handleOldStyle(int errorCode) {
                    //旧的页面
                    goSharMidActivity(context, jumpEntity);
                }

                @Override
                public void actionEventHandle() {
                }
            });
        } else {
            goSharMidActivity(context, jumpEntity);
        }
    }

    /**
     * Passes origin "34", matching jumpEntity.originid, and an empty string as the last argument.
     */
    private void goSharMidActivity(Context context, MainJumpEntity jumpEntity) {
        ShareMidPagUtil.shareMidPage(context, jumpEntity.destUrl, jumpEntity.productId, jumpEntity.schemeCode, "34", "");
    }
}
