/*
 * Route handler that opens the intent from MainController.getOrderDetailActivityIntent, copying
 * the router extras of the incoming intent onto it and clearing the router params before passing
 * it to JumpIntentController.pageJumpActor with true.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

//订单详情
public class OrderDetailRouteAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent orderDetailIntent = MainController.getOrderDetailActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, orderDetailIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(orderDetailIntent);
        JumpIntentController.pageJumpActor(orderDetailIntent, context, true);
        // Null is the only return value; the handler acts through the jump, not through a result.
        return null;
    }

}
