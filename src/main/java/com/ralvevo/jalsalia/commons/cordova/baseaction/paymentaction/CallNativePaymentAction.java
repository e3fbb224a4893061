/*
 * Bridges a web page's native payment request to the app's URL router. The Cordova entry point
 * delegates to a context-only execAction, which reads pay_type and params from the JSON arguments,
 * puts them in an Intent and calls the router's native payment action.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.paymentaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class CallNativePaymentAction extends BaseCordovaAction {

    @Override
	public CordovaResult execAction(CordovaPlugin cordovaWebView,
			Context context, JSONArray data) {
		return execAction(context, data);
	}

    public CordovaResult execAction(Context context, JSONArray data) {
        CordovaResult cordovaResult = new CordovaResult();

        // Any exception from parsing or routing is swallowed and isSuccess is not set to true, so
        // the page gets a failed result instead of a crash.
        try {
            doCallNativePaymentAction(context, data);
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
        }

        return cordovaResult;
    }

    private void doCallNativePaymentAction(Context context, JSONArray data) throws Exception {
        List<CordovaParam> parames = JsonUtil.toList(data);
        String pay_type = null;
        String params = null;
        // A repeated key overwrites the earlier value, and unknown keys are ignored.
        for (CordovaParam param : parames) {
            if ("pay_type".equals(param.key)) {
            	pay_type = param.value;
            } else if ("params".equals(param.key)) {
            	params = param.value;
            }
        }
        
        Intent intent = new Intent();
        intent.putExtra("payType", pay_type);
        // trim runs on params, so a request without a params entry throws here and execAction
        // reports it as a failure.
        intent.putExtra("params", params.trim());
        UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/call_native_wx_payment", intent);
    }
    
    
}
