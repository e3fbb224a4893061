/*
 * Routes to the client recommend page: builds the page intent through MainController, copies
 * router extras from the incoming intent onto it, removes router params from it, then jumps.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 推荐新客户
 */

public class ClientRecommendAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent pageIntent = MainController.getClientRecommendActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, pageIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
        // Jumps with true as the third argument; the return value is always null.
        JumpIntentController.pageJumpActor(pageIntent, context, true);
        return null;
    }
}
