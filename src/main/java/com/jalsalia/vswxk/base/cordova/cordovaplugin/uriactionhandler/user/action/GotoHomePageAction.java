/*
 * Returns the user to the main screen by starting the main activity through MainController with
 * argument 0 from the given context. It always reports success and does not read the intent.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 跳转到首页Activity
 */
public class GotoHomePageAction implements IUrlRouterCallAction {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;

        MainController.startMainActivity(context, 0);
        return cordovaResult;
    }
}
