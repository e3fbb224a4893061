/*
 * Opens TimeLinesDetailActivity for a router action. It calls requestTimelinesDataConfig on the
 * shared TimeLinesConfig instance before anything else, copies the incoming router extras into a
 * new explicit intent, and starts it through JumpIntentController with false as the flag. Router
 * params are removed from that intent only after the jump call.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.timelines.TimeLinesConfig;
import com.jalsalia.vswxk.timelines.TimeLinesDetailActivity;

//小纸条详情
public class TimelinesDetailRouteAction implements ActionHandler {

    @Override
    public Object callAction(final Context context, Intent intent) {
        TimeLinesConfig.INSTANCE.requestTimelinesDataConfig();
        Intent rIntent;
        rIntent = new Intent(context, TimeLinesDetailActivity.class);
        UrlRouterIntents.copyRouterExtras(intent, rIntent);
        JumpIntentController.pageJumpActor(rIntent, context,  false);
        UrlRouterIntents.removeRouterParamsAfterJump(rIntent);
        return null;
    }

}
