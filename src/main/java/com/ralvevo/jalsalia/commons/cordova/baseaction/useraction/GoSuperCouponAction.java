/*
 * Opens the super-coupon page through a router action, passing along the page's "entranceInfo"
 * argument when there is one. The reply always reports success, since every exception is swallowed
 * and isSuccess is set first.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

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

public class GoSuperCouponAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray args) {
        CordovaResult result = new CordovaResult();
        try {
            result.isSuccess = true;
            String entranceInfo = null;
            // Called with the raw arguments before they are parsed into key/value params.
            addEnterBusinessParams(cordovaPlugin, args);
            List<CordovaParam> paramList = JsonUtil.toList(args);
            // The last "entranceInfo" entry wins; if none is present, entranceInfo stays null and
            // is still put on the Intent.
            if (!paramList.isEmpty()) {
                for (CordovaParam param : paramList) {
                    if ("entranceInfo".equals(param.key)) {
                        entranceInfo = param.value;
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("entranceInfo",entranceInfo);
            // Only entranceInfo is forwarded; other JS arguments, and the router's return value,
            // are dropped.
            UrlRouterManager.getInstance().callAction(ctx, "viprouter://host/action/go_super_coupon", intent);
        } catch (Exception ignored) {
        }
        return result;
    }
}
