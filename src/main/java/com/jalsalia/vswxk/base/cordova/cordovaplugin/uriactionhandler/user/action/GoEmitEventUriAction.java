/*
 * Lets the web page trigger a native follow-up action. It sends the GO_BANK_TIXIAN action as an
 * in-process local broadcast with no extras and always reports success. The incoming intent is not
 * read.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.session.control.SessionActionConstants;

/**
 * H5操作后，需要触发原生的动作时，由H5调用此接口后，触发原生回调动作
 */
public class GoEmitEventUriAction implements IUrlRouterCallAction {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;

        Intent intentSucess = new Intent();
        intentSucess.setAction(SessionActionConstants.GO_BANK_TIXIAN);
        LocalBroadcasts.sendLocalBroadcast(intentSucess);

        // This log tag is shared with the challenge and login callbacks.
        Log.d("ChallengeSysResult", "GoEmitEventUriAction");

        return cordovaResult;
    }
}
