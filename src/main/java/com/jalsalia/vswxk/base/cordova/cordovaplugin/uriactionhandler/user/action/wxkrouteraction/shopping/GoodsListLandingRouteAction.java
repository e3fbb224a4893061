/*
 * Launches the intent MainController returns from getGoodsListLandingIntent. The incoming router
 * extras are copied into it, and its router params are removed before JumpIntentController starts
 * it with false as the flag argument.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 商品落地页
 *
 */
public class GoodsListLandingRouteAction implements ActionHandler {

    @Override
    public Object callAction(final Context context, Intent intent) {
        Intent goodsListLandingIntent = MainController.getGoodsListLandingIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, goodsListLandingIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(goodsListLandingIntent);
        JumpIntentController.pageJumpActor(goodsListLandingIntent, context, false);
        // Returns null in every case.
        return null;
    }
}
