/*
 * Route handler that builds the target from MainController.getOrderListActivityIntent, moves the
 * incoming router extras onto it, clears its router params and jumps with the flag true.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

public class OrderListRouteAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        // The incoming intent is used only as a source of extras; the jump always goes to this new
        // intent.
        Intent orderListIntent = MainController.getOrderListActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, orderListIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(orderListIntent);
        JumpIntentController.pageJumpActor(orderListIntent, context, true);
        return null;
    }

}
