/*
 * Opens TransferLinkActivity through an intent built by buildIntent and copies router extras onto
 * it. The optional origin and pasteboardString strings are forwarded as plain extras. It then
 * strips the router parameters and jumps with the login flag fixed to true.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.ui.activity.TransferLinkActivity;

import java.util.Map;

/**
 * 通用的跳转
 */
public class TransferLinkRouteAction implements ActionHandler{

    /**
     * Builds the target intent and adds FLAG_ACTIVITY_NEW_TASK only when the context is not an
     * Activity.
     */
    private Intent buildIntent(Context context) {
        Intent intent = new Intent(context, TransferLinkActivity.class);
        // Android requires a new task when an activity is started from a non-Activity context such
        // as the application or a service. An Activity context keeps the page in the caller's
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;

    }

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent jumpIntent = buildIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);
        UrlRouterParams params = UrlRouterIntents.getRouterParams(jumpIntent);
        if (params != null) {
            Map<String, Object> map = params.getParamMap();
            //跳转的来源
            Object origin = map.get("origin");
            // Only a String is forwarded. A missing key or another type leaves origin unset.
            if (origin instanceof String) {
                jumpIntent.putExtra("origin", (String)origin);
            }
            Object pasteboardString = map.get("pasteboardString");
            // Like origin, pasteboardString is forwarded only when its value is a String.
            if (pasteboardString instanceof String) {
                jumpIntent.putExtra("pasteboardString", (String)pasteboardString);
            }
        }
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        // params.isNeedLogin is never read here, so the login flag is always true.
        JumpIntentController.pageJumpActor(jumpIntent, context, true);
        return null;
    }
}
