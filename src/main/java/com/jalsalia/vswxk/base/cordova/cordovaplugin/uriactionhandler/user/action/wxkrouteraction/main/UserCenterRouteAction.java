/*
 * Opens the main activity on the tab that AppStartupManager maps to the name userCenter. Router
 * extras are copied and then stripped of the router parameters before the jump, with the login
 * flag fixed to true.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;

/**
 * 用户中心tab
 */
public class UserCenterRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        // The tab index is resolved by name on every call, through
        // AppStartupManager.getInstance().
        Intent jumpIntent = MainController.getMainActivityIntent(context, AppStartupManager.getInstance().indexOfHomeTab("userCenter"));
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);
        // Stripping comes before the jump here, so pageJumpActor receives the intent after
        // removeRouterParamsAfterJump has run.
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        JumpIntentController.pageJumpActor(jumpIntent, context, true);
        return null;
    }
}
