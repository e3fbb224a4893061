/*
 * Routes to the contact page: builds its intent through MainController, copies the incoming router
 * extras onto it, clears router params from it and jumps.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 打开联系我们页
 */

public class ContactUsAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent pageIntent = MainController.getContactUsIntent(context);
        UrlRouterIntents.copyRouterExtras(intent, pageIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
        // Unlike most actions here, false is passed as the third argument to pageJumpActor.
        JumpIntentController.pageJumpActor(pageIntent, context, false);
        return null;
    }
}
