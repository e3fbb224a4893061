/*
 * Opens the login page through the LoginController singleton, ignoring the incoming intent and its
 * router params.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.LoginController;

/**
 * 打开登录页
 */

public class LoginAction2 implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        // No router extras are passed along, and nothing checks whether a session already exists.
        LoginController.getInstance().startVipLoginActivity(context);
        return null;
    }
}
