/*
 * Tells a web page which payment types the device can use. It reads a payType list from the
 * Cordova arguments and asks the router's check_payment_type action about each nonzero type. It
 * returns a JSON object of the form {code:1, data:{type: 0 or 1}}.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.paymentaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.synerel.sdk.base.utils.NumberUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckPaymentAppsAction extends BaseCordovaAction {

    @Override
	public CordovaResult execAction(CordovaPlugin cordovaWebView,
			Context context, JSONArray data) {
		CordovaResult cordovaResult = new CordovaResult();

        // Any exception thrown during the check is swallowed, and jsonData and isSuccess keep the
        // values the new CordovaResult was created with.
        try {
            cordovaResult.jsonData = doCheckPaymentAppsAction(context, data);
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
        }

        return cordovaResult;
	}

    private JSONObject doCheckPaymentAppsAction(Context context, JSONArray data) throws Exception {
        List<CordovaParam> parames = CordovaUtils.getModuleParams(data);
        List<String> payType = null;

        for (CordovaParam param : parames) {
            if ("payType".equals(param.key)) {
            	payType = param.valueList;
            }
        }

        JSONObject jsonObject = null;
        // Without a payType entry no JSON is built and null is returned, yet execAction still
        // marks the result successful.
        if (payType != null) {
            JSONObject dataJson = new JSONObject();

            int length = payType.size();

            int type;
            for (int i = 0; i < length; i++) {
                type = NumberUtils.stringToInteger(payType.get(i));

                // Types that convert to 0 are skipped and get no key in data.
                if (type != 0) {
                	Intent intent = new Intent();
                    intent.putExtra("payType", type);
                    boolean isChecked = (Boolean)UrlRouterManager.getInstance().callAction(context, "viprouter://payment/action/check_payment_type", intent);

                    // The key is the type as a decimal string; if the list yields types 1 and 3
                    // and only 1 is reported available, data becomes {"1":1,"3":0}.
                    dataJson.put("" + type, isChecked ? 1 : 0);
                }
            }

            try {
                jsonObject = new JSONObject();
                jsonObject.put("code", 1);
                jsonObject.put("data", dataJson);
            } catch (Exception e) {
                jsonObject = null;
            }
        }

        return jsonObject;
    }
}
