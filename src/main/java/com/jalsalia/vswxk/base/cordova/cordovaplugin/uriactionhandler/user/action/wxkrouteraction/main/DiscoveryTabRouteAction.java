/*
 * Opens the main activity on the tab that AppStartupManager maps to the name discovery and copies
 * router extras onto it. An optional defaultSelectedTabName string is forwarded as a plain extra.
 * The login flag follows the router parameters and stays false without them, and the parameters
 * are removed before the jump.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;

import java.util.Map;

/**
 * 首页-发现tab
 */
public class DiscoveryTabRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        // The tab index is looked up by name on each call, so it follows whatever index
        // AppStartupManager returns for discovery at that moment.
        Intent jumpIntent = MainController.getMainActivityIntent(context, AppStartupManager.getInstance().indexOfHomeTab("discovery"));
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);
        boolean isNeedLogin = false;
        // Parsed from jumpIntent after the copy, so params is non-null only when the incoming
        // intent carried router extras.
        UrlRouterParams params = UrlRouterIntents.getRouterParams(jumpIntent);
        if (params != null) {
            isNeedLogin = params.isNeedLogin;
            Map<String, Object> reminderCardMap = params.getParamMap();
            // Only a String value is forwarded. A missing key or any other type leaves
            // defaultSelectedTabName off the intent.
            Object defaultSelectedTabNameObj = reminderCardMap.get("defaultSelectedTabName");
            if (defaultSelectedTabNameObj instanceof String) {
                String defaultSelectedTabName = (String)defaultSelectedTabNameObj;
                jumpIntent.putExtra("defaultSelectedTabName", defaultSelectedTabName);
            }
        }
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        JumpIntentController.pageJumpActor(jumpIntent, context, isNeedLogin);
        return null;
    }
}
