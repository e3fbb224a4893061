/*
 * Opens the main activity on the tab that AppStartupManager maps to the name timelines. Router
 * extras are copied across, and the login flag is fixed to false regardless of the router
 * parameters.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;

/***
 * 分销tab
 */
public class TimelinesTabRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        // The index is looked up by name on each call, so the tab chosen follows the current
        // result of indexOfHomeTab.
        Intent jumpIntent = MainController.getMainActivityIntent(context, AppStartupManager.getInstance().indexOfHomeTab("timelines"));
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);

        // The jump happens before the router parameters are stripped, so pageJumpActor still sees
        // them.
        JumpIntentController.pageJumpActor(jumpIntent, context, false);

        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        return null;
    }
}
