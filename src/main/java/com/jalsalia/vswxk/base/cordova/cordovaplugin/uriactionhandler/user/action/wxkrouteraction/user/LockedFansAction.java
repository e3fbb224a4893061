/*
 * Routes to the locked fans record page: MainController builds the intent, router extras are
 * copied onto it, router params cleared, and the jump uses true as its flag.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 打开锁粉记录
 */

public class LockedFansAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent pageIntent = MainController.getLockedFansActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, pageIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
        JumpIntentController.pageJumpActor(pageIntent, context, true);
        // Always returns null; no result goes back to the router.
        return null;
    }
}
