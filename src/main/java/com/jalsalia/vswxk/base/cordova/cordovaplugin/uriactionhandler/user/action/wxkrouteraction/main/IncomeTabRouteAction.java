/*
 * Opens the main activity on the income tab and requires login by default. The only exception is a
 * router parameter isHomeGuide equal to the string 1. Unlike most handlers here, it never reads
 * params.isNeedLogin, and it jumps before stripping router parameters.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;

import java.util.Map;

/**
 * 首页-收益tab
 */
public class IncomeTabRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent jumpIntent = MainController.getMainActivityIntent(context, AppStartupManager.getInstance().indexOfHomeTab("income"));
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);
        // Starts true, and only the guide check below can lower it to false.
        boolean isNeedLogin = true;
        UrlRouterParams params = UrlRouterIntents.getRouterParams(jumpIntent);
        if (params != null) {
            Map<String, Object> reminderCardMap = params.getParamMap();
            Object isHomeGuideObj = reminderCardMap.get("isHomeGuide");
            if (isHomeGuideObj instanceof String) {
                String isHomeGuide = (String)isHomeGuideObj;
                // Example: an isHomeGuide of "1" gives false. Values such as "0" or "true", or an
                // Integer 1 rejected by the instanceof check above, leave login required.
                if (TextUtils.equals("1", isHomeGuide)){
                    isNeedLogin = false;
                }
            }
        }
        // The jump comes before removeRouterParamsAfterJump, so the router parameters are still on
        // the intent when pageJumpActor receives it.
        JumpIntentController.pageJumpActor(jumpIntent, context, isNeedLogin);
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        return null;
    }
}
