/*
 * Opens TimelinesReviewActivity with all router extras copied and the login flag fixed to false.
 * The router parameters are removed only after the intent has been handed to pageJumpActor.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.ui.activity.TimelinesReviewActivity;

/***
 *品鉴
 */
public class TimelinesReviewRouteAction implements ActionHandler{
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent jumpIntent = new Intent(context, TimelinesReviewActivity.class);
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);

        // This order keeps the router parameters on the intent during the jump. Moving
        // removeRouterParamsAfterJump above this line would hand over an intent without them.
        JumpIntentController.pageJumpActor(jumpIntent, context, false);
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        return null;
    }
}
