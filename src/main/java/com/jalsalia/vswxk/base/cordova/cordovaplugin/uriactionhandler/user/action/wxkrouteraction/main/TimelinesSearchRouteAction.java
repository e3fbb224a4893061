/*
 * Opens TimelinesSearchActivity with all router extras copied and the login flag fixed to false.
 * The router parameters are removed only after the intent has been handed to pageJumpActor.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.timelines.TimelinesSearchActivity;

/***
 * 商品搜索
 */
public class TimelinesSearchRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent jumpIntent = new Intent(context, TimelinesSearchActivity.class);
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);

        // Same order as the review handler: pageJumpActor still sees the router parameters, and
        // they are stripped from the intent afterwards.
        JumpIntentController.pageJumpActor(jumpIntent, context, false);
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        return null;
    }
}
