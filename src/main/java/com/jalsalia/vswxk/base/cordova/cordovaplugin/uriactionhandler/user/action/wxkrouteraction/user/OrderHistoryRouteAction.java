/*
 * Route handler that fetches the intent from MainController.getOrderHistoryActivityIntent, copies
 * the caller's router extras onto it, clears its router params, then passes it to
 * JumpIntentController.pageJumpActor with the flag true.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

public class OrderHistoryRouteAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {

        Intent orderHistoryIntent = MainController.getOrderHistoryActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, orderHistoryIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(orderHistoryIntent);
        JumpIntentController.pageJumpActor(orderHistoryIntent, context, true);

        // Always null, whatever the jump does; callers get no result value.
        return null;
    }

}
