/*
 * Routes to the feedback page by building an explicit intent for OpinionActivity, copying router
 * extras onto it and clearing router params before the jump.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.ui.activity.OpinionActivity;

/**
 * 意见反馈
 */

public class OpinionAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent pageIntent = new Intent(context, OpinionActivity.class);
        UrlRouterIntents.copyRouterExtras(intent, pageIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
        // Uses the two-argument pageJumpActor overload with no boolean flag.
        JumpIntentController.pageJumpActor(pageIntent, context);
        return null;
    }
}
