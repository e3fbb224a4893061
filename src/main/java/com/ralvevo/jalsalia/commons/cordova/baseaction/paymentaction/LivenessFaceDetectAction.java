/*
 * Checks the liveness face-detection parameters sent from a web page through Cordova and, if they
 * are valid, forwards them to the payment liveness action through the URL router. The JSON
 * arguments become a key/value map. The map is checked for required keys, an optional complexity
 * level and an action sequence. result.jsonData receives a "code" of "0" plus an error message, or
 * "1" on success. Checks stop at the first failure, so only one message is ever returned.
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

public class LivenessFaceDetectAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray jsonArray) {
        CordovaResult result = new CordovaResult();
        try {
            // Any exception thrown in the helper is swallowed, so the caller gets whatever the
            // result held at that point; jsonData may already be attached.
            doLivenessFaceDetectAction(context, result, jsonArray);
        } catch (Exception e) {
        }
        return result;
    }

    private void doLivenessFaceDetectAction(Context context, CordovaResult result, JSONArray jsonArray) throws Exception {
        List<CordovaParam> listParams = JsonUtil.toList(jsonArray);
        Map<String, String> tempParams = new HashMap<String, String>();
        for (CordovaParam cordovaParam : listParams) {
            // If a key repeats, the later value overwrites the earlier one.
            tempParams.put(cordovaParam.key, cordovaParam.value);
        }
        boolean success = false;
        JSONObject jsonObject = new JSONObject();
        // jsonData is attached before any check, so every early return below still carries the
        // JSON object it filled.
        result.jsonData = jsonObject;
        String businessName = tempParams.get(LiveRequestKeyType.businessName.name());
        String livenessRequestId = tempParams.get(LiveRequestKeyType.requestId.name());
        String actionSequence = tempParams.get(LiveRequestKeyType.actionSequence.name());
        // businessName, requestId and actionSequence are required; a missing key or an empty
        // string fails here. The message reads "missing required parameter".
        if (TextUtils.isEmpty(businessName) || TextUtils.isEmpty(livenessRequestId) || TextUtils.isEmpty(actionSequence)) {
            result.code = 0;
            result.isSuccess = success;
            jsonObject.put("code", "0");
            jsonObject.put("data", "缺少必传参数");
            return;
        }
        // complexity is optional. When it is given, it must match a LiveComplexType name, ignoring
        // case: "hard" passes, "extreme" fails with "invalid difficulty setting".
        LiveComplexType[] complexs = LiveComplexType.values();
        String complex = tempParams.get(LiveRequestKeyType.complexity.name());
        if (!TextUtils.isEmpty(complex)) {
            if (!matchesName(complexs, complex)) {
                result.isSuccess = false;
                jsonObject.put("code", "0");
                jsonObject.put("data", "无效的难度设置");
                return;
            }
        }
        // This passes only when every entry matches a LiveActionSequenceType name, ignoring
        // case. For example, "blink,nod" passes and "blink,foo" fails. Entries are not trimmed, so "
        // nod" does not match.
        String[] actions = TextUtils.split(tempParams.get(LiveRequestKeyType.actionSequence.name()), ",");
        LiveActionSequenceType[] sequences = LiveActionSequenceType.values();
        // Starting from length > 0 keeps an empty split from passing with no entries checked. A
        // lone "," yields empty entries, and those fail the name match.
        boolean tempactions = actions.length > 0;
        for (String actionTemp : actions) {
            if (!matchesName(sequences, actionTemp)) {
                tempactions = false;
                break;
            }
        }
        if (!tempactions) {
            result.isSuccess = tempactions;
            jsonObject.put("code", "0");
            jsonObject.put("data", "动作序列设置错误");
            return;
        } else {
            result.code = 1;
            jsonObject.put("code", "1");
            success = true;
        }
        result.isSuccess = success;

        Intent intent = new Intent();
        // The cast holds because tempParams was created as a HashMap; putExtra needs a
        // Serializable. Every received key is forwarded, including unchecked ones such as
        // voicePrompt, idNumber and idName.
        intent.putExtra("LiveParamKey", (HashMap) tempParams);
        // isSuccess is already true here, so an exception from the router call is swallowed in
        // execAction and the result still reports success.
        UrlRouterManager.getInstance().callAction(context, "viprouter://payment/action/livenessFaceDetect", intent);
    }

    /**
     * Whether s equals the name of one of values, ignoring case.
     */
    private static boolean matchesName(Enum<?>[] values, String s) {
        // A linear scan over the enum constants; a null s matches nothing, because
        // equalsIgnoreCase returns false for null.
        for (Enum<?> value : values) {
            if (value.name().equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Map keys are looked up through name(), so renaming a constant changes the parameter key the
     * page must send.
     */
    public enum LiveRequestKeyType {
        businessName, requestId, actionSequence, voicePrompt, complexity, idNumber ,idName
    }

    public enum LiveActionSequenceType {
        BLINK, MOUTH, NOD, YAW
    }

    public enum LiveComplexType {
        EASY, NORMAL, HARD, HELL
    }
}
