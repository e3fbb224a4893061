/*
 * Routes each session entry point either to an in-app screen, started through one shared launcher,
 * or to the OtherSessionController singleton for third-party login. Temporary login has an empty
 * body here.
 */
package com.synerel.sdk.session.control.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.session.otherplatform.control.OtherSessionController;
import com.synerel.sdk.session.ui.activity.LoginActivity;
import com.synerel.sdk.session.ui.activity.RegisterActivity;
import com.synerel.sdk.session.ui.activity.ResetPsdActivity;

/**
 * 控制所有和用户操作相关的界面 主要目的为外面接入方只要实现这个接口
 * 可以控制登录 [登录中间会经过流程接口到界面] 界面 -> 流程接口 ->接口 <-回调 <-流程接口 <- 界面
 */
public class SessionFlow implements ISessionFlow {

    @Override
    public void enterTempLogin() {
    }

    @Override
    public void enterNormalLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        start(context, intent);
    }

    @Override
    public void enterWeiXinLogin(Context context) {
        // Hands off to the OtherSessionController singleton, and no screen is started from this
        // class; enterWeiBoLogin below works the same way.
        OtherSessionController.getInstance().startWeiXinLogin(context);
    }

    @Override
    public void enterWeiBoLogin(Context context) {
        OtherSessionController.getInstance().startWeiBoLogin(context);
    }

    @Override
    public void enterRegister(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        start(context, intent);
    }

    @Override
    public void enterFindPassword(Context context) {
        Intent intent = new Intent(context, ResetPsdActivity.class);
        // The reset-password screen receives request_key set to 1, and ResetPsdActivity decides
        // what that value selects.
        intent.putExtra("request_key", 1);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Only a non-Activity context, such as the application context, gets
        // FLAG_ACTIVITY_NEW_TASK. It has no task to join, and Android rejects startActivity from
        // it without that flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
