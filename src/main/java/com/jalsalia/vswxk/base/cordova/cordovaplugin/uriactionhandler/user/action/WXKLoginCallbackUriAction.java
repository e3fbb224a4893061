/*
 * Handles the login result sent back by the web page. The "params" JSON array is scanned for a
 * "name" entry equal to "wxk_login" and for the position of a "params" entry. The value of that
 * entry is itself a JSON object holding a "saturn" string. When the name matched, that string is
 * broadcast inside this app's package as a mobile-captcha login success, and an Activity context
 * is then finished.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.jalsalia.vswxk.base.FinalApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录回调，通知登录成功
 */
public class WXKLoginCallbackUriAction implements IUrlRouterCallAction {
    @Override
    public Object callAction(Context context, Intent intent) {
        Log.d("ChallengeSysResult", "WXKLoginCallbackUriAction");
        CordovaResult cordovaResult = new CordovaResult();
        String saturn = "";
        String parms = intent.getStringExtra("params");
        boolean isWxkLogin = false;
        // index defaults to 0, so when no "params" entry exists, the first entry's value is read
        // as the saturn JSON.
        int index = 0;

        try {
            JSONArray jsonArray = new JSONArray(parms);
            List<CordovaParam> cordovaParams = JsonUtil.toList(jsonArray);
            if (cordovaParams != null && cordovaParams.size() > 0) {
                for (int i = 0; i < cordovaParams.size(); i++) {
                    if ("name".equals(cordovaParams.get(i).key)) {
                        if ("wxk_login".equals(cordovaParams.get(i).value)) {
                            isWxkLogin = true;
                        }
                    }
                    // When several "params" entries appear, the last one wins, because index is
                    // overwritten on each match.
                    if ("params".equals(cordovaParams.get(i).key)) {
                        index = i;
                    }
                }

                if (isWxkLogin) {
                    String sturnJson = cordovaParams.get(index).value;
                    if (!TextUtils.isEmpty(sturnJson)) {
                        JSONObject jsonObject = new JSONObject(sturnJson);
                        // getString throws when "saturn" is absent. The catch below then leaves
                        // saturn as the empty string while isWxkLogin stays true, so the broadcast
                        // still goes out with an empty value.
                        saturn = jsonObject.getString("saturn");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success is reported whether or not parsing worked.
        cordovaResult.isSuccess = true;
        if (isWxkLogin) {
            Intent intentSucess = new Intent();
            intentSucess.putExtra("KEY_MOBILECAPTCHALOGIN_SATURN", saturn);
            intentSucess.setAction(SessionActionConstants.MOBILECAPTCHALOGIN_SUCESS);
            intentSucess.setPackage(FinalApplication.getAppContext().getPackageName());
            FinalApplication.getAppContext().sendBroadcast(intentSucess);
        }

        // The Activity is finished even when no broadcast was sent.
        if (context instanceof Activity) {

            ((Activity) context).finish();
        }
        return cordovaResult;
    }
}
