/*
 * Routes to the promotion history page: MainController builds the intent, router extras are copied
 * onto it, router params cleared, then the jump is made.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 打开推广记录页
 */

public class PromoteHistoryAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent pageIntent = MainController.getPromoteHistoryIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, pageIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
        // Two-argument overload, so no boolean flag is passed.
        JumpIntentController.pageJumpActor(pageIntent, context);
        return null;
    }
}
