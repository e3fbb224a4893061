/*
 * Routes to QDListActivity with isSupportGiftCoupon set to 1, then copies router extras and jumps
 * with true as the flag.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.ui.activity.QDListActivity;

/**
 * 打开 QDListActivity 列表页
 */
public class QdListAction implements ActionHandler{
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent pageIntent = new Intent(context, QDListActivity.class);
        //这里强行把 是否支持赠送优惠券设置为1
        pageIntent.putExtra("isSupportGiftCoupon",1);
        // The gift coupon extra is put before copyRouterExtras, so if the router extras carry the
        // same key, this order decides which value is kept.
        UrlRouterIntents.copyRouterExtras(intent, pageIntent);
        JumpIntentController.pageJumpActor(pageIntent, context, true);
        // Here router params are removed only after pageJumpActor returns, the reverse of the
        // order in the other actions.
        UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
        return null;
    }
}
