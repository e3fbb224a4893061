/*
 * Route handler that opens personal info directly when SessionUtils.isRemembered() is true, and
 * otherwise asks a BaseCommonActivity context to request login, jumping from the login callback.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.JumpIntentController;

import app.res3.SessionUtils;

public class PersonalInfoRouteAction implements ActionHandler {

    private static void jumpToPersonalInfo(Context context) {
        JumpIntentController.pageJumpToPersonalInfo(BaseApplication.getAppContext());
    }

    @Override
    public Object callAction(Context context, Intent intent) {
        if (SessionUtils.isRemembered()) {
            JumpIntentController.pageJumpToPersonalInfo(context);
        } else {
            // Any other context type gets neither a login request nor a jump, and the call simply
            // returns null.
            if (context instanceof BaseCommonActivity) {
                ((BaseCommonActivity)context).requestLoginForCallback(callbackContext -> jumpToPersonalInfo(callbackContext),true);
            }
        }
        return null;
    }
}
