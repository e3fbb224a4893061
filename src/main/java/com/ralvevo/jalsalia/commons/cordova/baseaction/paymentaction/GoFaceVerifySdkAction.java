/*
 * Starts a face-verification flow from a JavaScript call by forwarding its arguments to a payment
 * route. getParams flattens the argument array into a string map. execAction checks that systemId,
 * requestId, scene and livenessType are present and writes a code into both the result and its
 * jsonData. It then places all six values as intent extras for the router. Only that check decides
 * the reported outcome; the routing call itself does not change it.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.paymentaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 功能描述:本地人脸识别验证
 */
public class GoFaceVerifySdkAction extends BaseCordovaAction {

    /**
     * If conversion throws, the list stays null and an empty map is returned, which makes the
     * required-field check in execAction fail. A repeated key keeps its last value.
     */
    private Map<String, String> getParams(JSONArray args) {
        List<CordovaParam> cordovaParamList = null;
        try {
            cordovaParamList = JsonUtil.toList(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        if (cordovaParamList == null) return params;
        for (CordovaParam param : cordovaParamList) {
            params.put(param.key, param.value);
        }
        return params;
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordova, Context ctx, JSONArray args) {
        CordovaResult result = new CordovaResult();
        try {
            Map<String, String> params = getParams(args);
            JSONObject jsonData = new JSONObject();
            // jsonData is attached before any value is put into it, so the caller sees the code
            // and message even on the early return.
            result.jsonData = jsonData;

            String systemId = params.get("systemId");
            String requestId = params.get("requestId");
            String scene = params.get("scene");
            String livenessType = params.get("livenessType");
            String idNumber = params.get("idNumber");
            String idName = params.get("idName");

            // idName and idNumber are optional. For the four required keys, an empty string counts
            // the same as a missing key.
            if (TextUtils.isEmpty(systemId) || TextUtils.isEmpty(requestId) || TextUtils.isEmpty(scene)
                    || TextUtils.isEmpty(livenessType)) {
                result.code = 0;
                result.isSuccess = false;
                jsonData.put("code", "0");
                jsonData.put("data", "缺少必传参数");
                return result;
            } else {
                // Success is recorded before routing, so an exception thrown by the router is
                // swallowed below and the result still reports code 1.
                result.code = 1;
                jsonData.put("code", "1");
                result.isSuccess = true;
            }

            Intent intent = new Intent();
            intent.putExtra("key_system_id", systemId);
            intent.putExtra("key_scene", scene);
            intent.putExtra("key_request_id", requestId);
            intent.putExtra("key_liveness_type", livenessType);
            intent.putExtra("key_id_name", idName);
            intent.putExtra("key_id_number", idNumber);

            String url = "viprouter://payment/action/go_face_verify_sdk";
            UrlRouterManager.getInstance().callAction(ctx, url, intent);

        } catch (Exception e) {

        }
        return result;
    }
}
