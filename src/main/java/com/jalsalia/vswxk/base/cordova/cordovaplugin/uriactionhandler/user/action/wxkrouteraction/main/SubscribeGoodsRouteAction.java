/*
 * Opens the subscribe-goods list page, always passing true as the login flag. It fills ORIGIN_ID
 * from the router parameter map only when the copied extras did not already supply a non-empty
 * value.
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

/**
 * 美品订阅
 */
public class SubscribeGoodsRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent jumpIntent = MainController.getSubscribeGoodsListActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);
        UrlRouterParams params = UrlRouterIntents.getRouterParams(jumpIntent);
        if (params != null) {
            // Read from jumpIntent, so this sees any ORIGIN_ID extra brought over by
            // copyRouterExtras.
            String originId = jumpIntent.getStringExtra("ORIGIN_ID");
            // TextUtils.isEmpty is true for both null and "", so an empty extra is replaced by the
            // map value when that value is a String. A non-empty extra always wins over the map.
            if (TextUtils.isEmpty(originId)) {
                Object originIdObject = params.getParamMap().get("ORIGIN_ID");
                if (originIdObject instanceof String) {
                    jumpIntent.putExtra("ORIGIN_ID", (String)originIdObject);
                }
            }
        }
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        // The login flag is fixed to true, whatever the router parameters say.
        JumpIntentController.pageJumpActor(jumpIntent, context, true);
        return null;
    }
}
