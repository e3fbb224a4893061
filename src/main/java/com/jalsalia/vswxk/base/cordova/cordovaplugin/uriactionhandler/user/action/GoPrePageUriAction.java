/*
 * Called by the web page after real-name verification succeeds. It posts two global broadcasts,
 * one reporting the success and one asking the real-name page to close, and always reports
 * success. Neither the context nor the incoming intent is read.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.jalsalia.vswxk.base.FinalApplication;

/**
 * 实名认证成功后回退
 */
public class GoPrePageUriAction implements IUrlRouterCallAction {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;
        Intent intentSucess = new Intent();
        intentSucess.setAction(SessionActionConstants.PAY_AUTH_NAME_SUCESS);
        // These broadcasts go through the application context with no package set, unlike the
        // challenge and login callbacks, which limit theirs to this app's package.
        FinalApplication.getAppContext().sendBroadcast(intentSucess);
        //通知关闭实名认证页面
        Intent intentSucess1 = new Intent();
        intentSucess1.setAction(SessionActionConstants.FINISH_REALNAME_FROMH5);
        FinalApplication.getAppContext().sendBroadcast(intentSucess1);
        return cordovaResult;
    }
}
