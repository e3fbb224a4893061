/*
 * Routes to ActivityListActivity with a bare intent. It takes nothing from the incoming intent, so
 * no router parameters or extras reach the page.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.JumpIntentControllerKotlinImpl;
import com.jalsalia.vswxk.main.ui.activity.ActivityListActivity;

/**
 * 活动列表
 */
public class ActivityListRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent pageIntent = new Intent();
        pageIntent.setClass(context,ActivityListActivity.class);
        // The jump goes through the Kotlin controller with Boolean.TRUE as its last argument,
        // rather than through JumpIntentController.
        JumpIntentControllerKotlinImpl.pageJumpActor(pageIntent, context, Boolean.TRUE);
        // The jump is the only effect, so the handler returns null.
        return null;
    }
}
