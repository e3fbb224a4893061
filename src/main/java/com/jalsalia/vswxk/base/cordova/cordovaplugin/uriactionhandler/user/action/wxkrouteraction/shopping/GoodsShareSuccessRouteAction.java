/*
 * Opens the intent MainController builds through getGoodsShareSuccessActivityIntent. Router extras
 * are copied into it, and router params are removed from it before the jump. JumpIntentController
 * then starts it with the flag set to true, unlike the landing-page actions, which pass false.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 分享成功
 *
 */
public class GoodsShareSuccessRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent intentGoodsShareSuccessActivity = MainController.getGoodsShareSuccessActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, intentGoodsShareSuccessActivity);
        UrlRouterIntents.removeRouterParamsAfterJump(intentGoodsShareSuccessActivity);
        JumpIntentController.pageJumpActor(intentGoodsShareSuccessActivity, context, true);
        // Always returns null.
        return null;
    }
}
