/*
 * Opens a share web view from a JavaScript call. execAction passes the arguments to
 * addEnterBusinessParams, converts them into key/value entries and copies nine recognised keys
 * into intent extras. Along the way it renames shareId and shareMethod to share_id and
 * share_method. It then calls the router. Any key that is not supplied is sent as an empty string.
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

public class GoShareWebviewAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordova, Context ctx, JSONArray args) {
        CordovaResult result = new CordovaResult();
        List<CordovaParam> lp;
        int size;
        try {

            addEnterBusinessParams(cordova, args);
            // If addEnterBusinessParams throws, the result is returned without this flag. If the
            // conversion throws after this point, the flag is already set, yet the page is not
            // opened.
            result.isSuccess = true;
            lp = JsonUtil.toList(args);
            size = lp.size();
        } catch (Exception e) {
            return result;
        }
        String destUrl = "";
        String adCode = "";
        String ucode = "";
        String shareType = "";
        String shareId = "";
        String landUrl = "";
        String shareMethod = "";
        String isSupportShare = "";
        String entranceInfo = "";

        // An empty list still opens the page, with every extra left empty.
        if (size > 0) {
            try {
                // Unknown keys are ignored, and a repeated key keeps its last value.
                for (CordovaParam param : lp) {
                    if ("adCode".equals(param.key)) {
                        adCode = param.value;
                    } else if ("destUrl".equals(param.key)) {
                        destUrl = param.value;
                    } else if ("isSupportShare".equals(param.key)) {
                        isSupportShare = param.value;
                    } else if ("ucode".equals(param.key)) {
                        ucode = param.value;
                    } else if ("shareType".equals(param.key)) {
                        shareType = param.value;
                    } else if ("landUrl".equals(param.key)) {
                        landUrl = param.value;
                    } else if ("shareId".equals(param.key)) {
                        shareId = param.value;
                    } else if ("shareMethod".equals(param.key)) {
                        shareMethod = param.value;
                    }else if ("entranceInfo".equals(param.key)) {
                        entranceInfo = param.value;
                    }
                }
            } catch (Exception e) {
                // keep the values read so far and still open the page
            }
        }
        try {
            Intent intent = new Intent();
            intent.putExtra("destUrl", destUrl);
            intent.putExtra("isSupportShare", isSupportShare);
            intent.putExtra("adCode", adCode);
            intent.putExtra("ucode", ucode);
            intent.putExtra("shareType", shareType);
            // These two extras use snake_case names, so they differ from the camelCase argument
            // keys they come from.
            intent.putExtra("share_id", shareId);
            intent.putExtra("landUrl", landUrl);
            intent.putExtra("share_method", shareMethod);
            intent.putExtra("entranceInfo", entranceInfo);
            String actionName = "viprouter://host/action/go_share_webview";
            // Routing errors are swallowed and do not change the flag already returned in result.
            UrlRouterManager.getInstance().callAction(ctx, actionName, intent);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }
}
