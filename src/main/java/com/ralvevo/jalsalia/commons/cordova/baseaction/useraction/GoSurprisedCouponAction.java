/*
 * Opens the surprise-coupon page through the router with login required, passing the chosen tab
 * and entrance info taken from the JS arguments. Success depends only on whether a non-empty tab
 * was given, and routing goes ahead either way.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 跳转到惊喜券
 */
public class GoSurprisedCouponAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context ctx, JSONArray args) {
        CordovaResult cordovaResult = new CordovaResult();
        try {
            cordovaResult.isSuccess = true;
            // Defaults to an empty tab, so the route still gets a "selected_tab" value when the
            // key is absent.
            String tab = "";
            String entranceInfo = null;
            // The inner catch lets a parsing failure fall through to routing with whatever values
            // were read so far.
            try {
                addEnterBusinessParams(cordovaPlugin, args);
                for (CordovaParam param : JsonUtil.toList(args)) {
                    if ("surprised_coupon_selected_tab".equals(param.key)) {
                        tab = param.value;
                        // Only a present tab key can clear success: for example,
                        // "surprised_coupon_selected_tab":"" gives false, while leaving the key
                        // out keeps true; either way the route below still runs.
                        cordovaResult.isSuccess = !TextUtils.isEmpty(tab);
                    } else if ("entranceInfo".equals(param.key)) {
                        entranceInfo = param.value;
                    }
                }
            } catch (Exception e) {
            }

            UrlRouterParams urlRouterParams = new UrlRouterParams();
            // Asks the router to require login before opening the page.
            urlRouterParams.isNeedLogin = true;
            urlRouterParams.pageUrl = "wxkrouter://main/surprised_coupon";
            urlRouterParams.getParamMap().put("selected_tab", tab);
            // entranceInfo may be null here when the page didn't send it.
            urlRouterParams.getParamMap().put("entranceInfo", entranceInfo);
            UrlRouterManager.getInstance().startRoute(ctx, urlRouterParams);
        } catch (Exception e) {
        }
        return cordovaResult;
    }

}
