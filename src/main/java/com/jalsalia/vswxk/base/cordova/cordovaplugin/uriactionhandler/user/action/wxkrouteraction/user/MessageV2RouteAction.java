/*
 * Route handler that takes the intent from JumpIntentController.getMessageV2Intent with the
 * argument 3, copies the incoming router extras onto it, clears the router params on the new
 * intent and jumps.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;

public class MessageV2RouteAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent messageIntent = JumpIntentController.getMessageV2Intent(context, 3);
        UrlRouterIntents.copyRouterExtras(intent, messageIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(messageIntent);
        // Two-argument overload, unlike the order handlers, which pass true as a third argument.
        JumpIntentController.pageJumpActor(messageIntent, context);
        return null;
    }

}
