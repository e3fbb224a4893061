/*
 * Opens the surprised coupon page with router extras copied, router parameters stripped and the
 * login flag fixed to true.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 惊喜券
 */
public class SurprisedCouponRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent jumpIntent = MainController.startSurprisedCouponActivity(context);
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);
        // Here stripping comes before the jump, the opposite order to the timelines and
        // discovery-recommend handlers, so pageJumpActor receives the intent after
        // removeRouterParamsAfterJump has run.
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        JumpIntentController.pageJumpActor(jumpIntent, context, true);
        return null;
    }
}
