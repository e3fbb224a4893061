/*
 * Asks TimeLinesConfig to request its data config, then opens TimelinesInformationActivity with
 * router extras copied and the login flag fixed to false.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.timelines.TimeLinesConfig;
import com.jalsalia.vswxk.timelines.TimelinesInformationActivity;

/***
 * 朋友圈相关信息
 */
public class TimelinesInformationRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        // The config request is made before the page intent is even built, so it runs on every
        // call whatever happens to the jump.
        TimeLinesConfig.INSTANCE.requestTimelinesDataConfig();
        Intent jumpIntent = new Intent(context, TimelinesInformationActivity.class);
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);

        // The jump precedes removeRouterParamsAfterJump, so the router parameters are still on the
        // intent when pageJumpActor receives it.
        JumpIntentController.pageJumpActor(jumpIntent, context, false);
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        return null;
    }
}
