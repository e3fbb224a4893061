/*
 * Route handler that gets its target intent from MainController.getNewUserSectionV2ActivityIntent,
 * carries over the router extras of the incoming intent, clears the router params on the new
 * intent and hands it to JumpIntentController.pageJumpActor with the flag true.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

//新人专区
public class NewUserSectionRouteAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent newUserSectionIntent = MainController.getNewUserSectionV2ActivityIntent(context);
        // Runs before the clearing call, which works on the new intent after the copy rather than
        // on the incoming one.
        UrlRouterIntents.copyRouterExtras(intent, newUserSectionIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(newUserSectionIntent);
        JumpIntentController.pageJumpActor(newUserSectionIntent, context, true);
        return null;
    }

}
