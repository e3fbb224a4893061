/*
 * Handles a Cordova call that opens the share panel: it reads targetId, targetType and landUrl
 * from the JSON parameter array, copies them into an Intent and hands it to the router's
 * show_share_panel action. Any exception from parsing or routing is swallowed, so the returned
 * result reports success only when the router call returns.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction;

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

public class ShowSharePanelAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context cordovaContext, JSONArray paramsArrayJson) {
        CordovaResult result = new CordovaResult();
        try {
            List<CordovaParam> paramList = JsonUtil.toList(paramsArrayJson);
            // Defaults are empty strings, so a missing key is sent as an empty extra rather than
            // null; for an array holding only targetId "7", targetType and landUrl both go out as
            // "".
            String targetId = "";
            String targetType = "";
            String landUrl = "";
            if (paramList != null && paramList.size() > 0) {
                // This inner catch keeps any values read before a failure, and the method still
                // routes with them.
                try {
                    for (CordovaParam param : paramList) {
                        if ("targetId".equals(param.key)) {
                            targetId = param.value;
                        } else if ("targetType".equals(param.key)) {
                            targetType = param.value;
                        } else if ("landUrl".equals(param.key)) {
                            landUrl = param.value;
                        }
                    }
                } catch (Exception e) {
                    //ignore exception
                }
            }
            Intent intent = new Intent();
            intent.putExtra("targetType", targetType);
            intent.putExtra("targetId", targetId);
            intent.putExtra("landUrl", landUrl);
            UrlRouterManager.getInstance().callAction(cordovaContext, "viprouter://host/action/show_share_panel", intent);
            result.isSuccess = true;
        } catch (Exception e) {
            //ignore exception
        }
        return result;
    }
}
