/*
 * Routes to the best-seller page. It takes the page intent from JumpIntentController, copies
 * router extras onto it, and lifts four optional string parameters out of the router parameter map
 * into plain extras. It then strips the router parameters and jumps. The login flag comes from the
 * parsed parameters and stays false when none are found.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;

import java.util.Map;

/**
 * 爆款热卖推荐榜
 */
public class BestSellerRouteAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent jumpIntent = JumpIntentController.getBestSellerActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);
        boolean isNeedLogin = false;
        // Parameters are read from jumpIntent, not from the incoming intent, so the copy on the
        // line above must come first or params would be null.
        UrlRouterParams params = UrlRouterIntents.getRouterParams(jumpIntent);
        if (params != null) {
            isNeedLogin = params.isNeedLogin;
            Map<String, Object> map = params.getParamMap();
            // Each key is forwarded only when its value is a String. A missing key, or another
            // type such as an Integer 30 for browseSeconds, leaves that extra unset without any
            // error.
            Object typeObj = map.get("dsType");
            if (typeObj instanceof String) {
                String type = (String)typeObj;
                jumpIntent.putExtra("dsType", type);
            }
            Object adCodeObj = map.get("adCode");
            if (adCodeObj instanceof String) {
                String code = (String)adCodeObj;
                jumpIntent.putExtra("adCode", code);
            }
            Object browseSeconds = map.get("browseSeconds");
            if (browseSeconds instanceof String) {
                String code = (String)browseSeconds;
                jumpIntent.putExtra("browseSeconds", code);
            }
            Object subTaskType = map.get("subTaskType");
            if (subTaskType instanceof String) {
                String code = (String)subTaskType;
                jumpIntent.putExtra("subTaskType", code);
            }
        }
        // Router parameters are stripped only after the four plain extras have been taken from
        // them, and before the intent is handed to pageJumpActor.
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        JumpIntentController.pageJumpActor(jumpIntent, context, isNeedLogin);
        // This handler returns true, while most handlers here return null.
        return true;
    }
}
