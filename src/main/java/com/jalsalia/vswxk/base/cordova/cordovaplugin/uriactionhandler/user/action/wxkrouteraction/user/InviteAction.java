/*
 * Routes to the invite page: the intent comes from JumpIntentController, router extras are copied
 * onto it and router params removed before the jump.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;

/**
 * 打开邀请页
 */

public class InviteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent pageIntent = JumpIntentController.getInviteActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, pageIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
        // Jumps through the two-argument overload, without a boolean flag.
        JumpIntentController.pageJumpActor(pageIntent, context);
        return null;
    }
}
