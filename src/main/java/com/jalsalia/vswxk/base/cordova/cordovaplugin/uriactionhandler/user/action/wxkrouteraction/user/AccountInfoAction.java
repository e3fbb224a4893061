/*
 * Opens the account info page from a router action: with a remembered session it jumps at once
 * using the caller's context, otherwise it asks the calling BaseCommonActivity to log in and jumps
 * from the login callback.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.JumpIntentController;

import app.res3.SessionUtils;

/**
 * 打开账户信息页
 * 已登录时直接打开，未登录时先登录，登录后回调打开
 */
public class AccountInfoAction implements ActionHandler {

    /**
     * Login callback target; it ignores its argument and jumps with the application context, so it
     * does not rely on the activity that asked for login.
     */
    private static void jumpToAccountInfo(Context context) {
        JumpIntentController.pageJumpToAccountInfo(BaseApplication.getAppContext());
    }

    @Override
    public Object callAction(Context context, Intent intent) {
        if (SessionUtils.isRemembered()) {
            JumpIntentController.pageJumpToAccountInfo(context);
        } else {
            // A context that is not a BaseCommonActivity gets neither a jump nor a login prompt.
            if (context instanceof BaseCommonActivity) {
                ((BaseCommonActivity) context).requestLoginForCallback(AccountInfoAction::jumpToAccountInfo, true);
            }
        }
        return null;
    }

}
