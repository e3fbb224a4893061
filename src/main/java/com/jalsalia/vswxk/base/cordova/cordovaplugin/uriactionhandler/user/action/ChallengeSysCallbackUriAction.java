/*
 * Receives the result of a risk-control login challenge from the web page and passes it on to
 * native code as a broadcast. The "params" JSON array is scanned for challengeId and
 * challengeToken, which are copied onto a ProtectLoginEvent that serves only as a holder. The
 * broadcast is limited to this app's package, and an Activity context is finished afterwards.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.event.ProtectLoginEvent;

import java.util.List;

import org.json.JSONArray;

/**
 * 风险管理登录反馈
 */
public class ChallengeSysCallbackUriAction implements IUrlRouterCallAction {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult cordovaResult = new CordovaResult();
        ProtectLoginEvent event = new ProtectLoginEvent();
        String parms = intent.getStringExtra("params");
        try {
            JSONArray jsonArray = new JSONArray(parms);

            List<CordovaParam> cordovaParams = JsonUtil.toList(jsonArray);
            // A later duplicate of a key overwrites an earlier one; keys other than these two are
            // ignored.
            for (CordovaParam cordovaParam : cordovaParams) {
                if ("challengeId".equals(cordovaParam.key)) {
                    event.challengeId = cordovaParam.value;
                } else if ("challengeToken".equals(cordovaParam.key)) {
                    event.challengeToken = cordovaParam.value;
                }
            }
        } catch (Exception e) {

        } finally {
            // Because this runs in finally, the success broadcast is sent and success is reported
            // even when parsing throws; the extras then hold null or whatever was copied before
            // the failure.
            cordovaResult.isSuccess = true;
            Intent intentSucess = new Intent();
            intentSucess.putExtra("KEY_CHALLENGE_SUCESS_TOKEN", event.challengeToken);
            intentSucess.putExtra("KEY_CHALLENGE_SUCESS_CHALLENGED_ID", event.challengeId);
            intentSucess.setAction(SessionActionConstants.CHALLENGE_SUCESS);
            intentSucess.setPackage(FinalApplication.getAppContext().getPackageName());
            FinalApplication.getAppContext().sendBroadcast(intentSucess);
        }

        // Closes the hosting page once the broadcast has been sent; a context that is not an
        // Activity is left as it is.
        if (context instanceof Activity) {

            ((Activity) context).finish();
        }
        return cordovaResult;
    }
}
