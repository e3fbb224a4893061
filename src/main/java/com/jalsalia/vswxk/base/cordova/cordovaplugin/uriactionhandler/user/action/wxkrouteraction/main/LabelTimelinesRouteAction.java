/*
 * Opens LabelTimelinesActivity for a router action. It first calls requestTimelinesDataConfig on
 * the shared TimeLinesConfig instance, then copies the incoming router extras into a new explicit
 * intent. JumpIntentController starts that intent with false as its flag argument, and router
 * params are removed from the intent after the jump.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.timelines.LabelTimelinesActivity;
import com.jalsalia.vswxk.timelines.TimeLinesConfig;

//标签活动的页面入口
public class LabelTimelinesRouteAction implements ActionHandler {

    @Override
    public Object callAction(final Context context, Intent intent) {
        TimeLinesConfig.INSTANCE.requestTimelinesDataConfig();
        Intent rIntent;
        rIntent = new Intent(context, LabelTimelinesActivity.class);
        UrlRouterIntents.copyRouterExtras(intent, rIntent);
        JumpIntentController.pageJumpActor(rIntent, context,  false);
        UrlRouterIntents.removeRouterParamsAfterJump(rIntent);
        // Always returns null; launching the page is the only effect.
        return null;
    }

}
