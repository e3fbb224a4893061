/*
 * Route handler that opens the intent from MainController.getOrderTrackingActivityIntent only when
 * the router params hold a String under "couponItem"; the params come from the incoming intent or,
 * failing that, from UrlRouterIntents.fallbackParams.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

public class OrderTrackingRouteAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        UrlRouterParams routerParams = UrlRouterIntents.getRouterParams(intent);
        // With no params on the intent, the shared static fallback is taken and reset to null, so
        // it serves one call only; a second such call finds null and skips the jump.
        if (routerParams == null) {
            routerParams = UrlRouterIntents.fallbackParams;
            UrlRouterIntents.fallbackParams = null;
        }
        // Null params, a missing key or a non-String value all end the call with no jump.
        if(routerParams != null && routerParams.getParamMap().get("couponItem") instanceof String) {
            Intent orderTrackingIntent = MainController.getOrderTrackingActivityIntent(context);
            UrlRouterIntents.copyRouterExtras(intent, orderTrackingIntent);
            UrlRouterIntents.removeRouterParamsAfterJump(orderTrackingIntent);
            JumpIntentController.pageJumpActor(orderTrackingIntent, context, true);
        }
        return null;
    }

}
