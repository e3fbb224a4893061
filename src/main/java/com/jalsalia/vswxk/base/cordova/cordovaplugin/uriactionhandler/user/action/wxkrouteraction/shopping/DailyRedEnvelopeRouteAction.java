/*
 * Opens the intent that MainController builds for the daily red envelope page. The incoming router
 * extras are copied into it, and router params are removed from it before JumpIntentController
 * starts it with the flag set to true.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 首页每日红包
 *
 */
public class DailyRedEnvelopeRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent dailyRedEnvelopeActivityIntent = MainController.getDaileRedEnvelopeActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, dailyRedEnvelopeActivityIntent);
        // Runs before pageJumpActor, so whatever this call changes on the intent is already in
        // place when the jump is made.
        UrlRouterIntents.removeRouterParamsAfterJump(dailyRedEnvelopeActivityIntent);
        JumpIntentController.pageJumpActor(dailyRedEnvelopeActivityIntent, context, true);
        return null;
    }
}
