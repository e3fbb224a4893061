/*
 * Routes to the more-settings page: MainController builds the intent, router extras are copied
 * onto it and router params cleared.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 打开更多设置页
 */

public class MoreSettingAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent pageIntent = MainController.getMoreSettingActivityIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, pageIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
        // Passes false as the third argument, as ContactUsAction does, where most siblings pass
        // true.
        JumpIntentController.pageJumpActor(pageIntent, context, false);
        return null;
    }
}
