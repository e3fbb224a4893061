/*
 * Opens DiscoveryRecommendListActivity with all router extras copied across and the login flag
 * fixed to false, whatever the router parameters say.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.ui.activity.DiscoveryRecommendListActivity;

public class DiscoveryRecommendRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent jumpIntent = new Intent(context, DiscoveryRecommendListActivity.class);
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);
        // The jump happens before removeRouterParamsAfterJump, so the router parameters are still
        // on the intent when pageJumpActor receives it. Swapping these two lines would change what
        // it sees.
        JumpIntentController.pageJumpActor(jumpIntent, context, false);
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        return null;
    }
}
