/*
 * Opens FindSimilarActivity for a router action. A new explicit intent receives the incoming
 * router extras, and JumpIntentController starts it with false as the flag. Router params are
 * removed from that intent only after the jump.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.ui.activity.FindSimilarActivity;

/**
 * 找相似
 *
 */
public class FindSimilarRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent fsIntent = new Intent(context, FindSimilarActivity.class);
        UrlRouterIntents.copyRouterExtras(intent, fsIntent);
        JumpIntentController.pageJumpActor(fsIntent, context, false);
        UrlRouterIntents.removeRouterParamsAfterJump(fsIntent);
        // Always returns null.
        return null;
    }
}
