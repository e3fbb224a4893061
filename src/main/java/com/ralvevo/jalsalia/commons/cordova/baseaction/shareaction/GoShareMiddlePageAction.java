/*
 * Opens the share middle page from a JavaScript call. execAction passes the arguments to
 * addEnterBusinessParams and then reads five known keys. It copies them into intent extras, using
 * empty-string or "0" defaults, and adds the hosting page URL when it can be read. It returns
 * whatever result the router gives back. Any failure, or an empty argument list, yields a result
 * with isSuccess false.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

/**
 * 功能描述:进入分享中间页
 */
public class GoShareMiddlePageAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordova, Context ctx, JSONArray args) {
        CordovaResult result = null;
        try {

            // Called with the same args before they are converted, so any change it makes to them
            // is seen by the loop below.
            addEnterBusinessParams(cordova, args);
            List<CordovaParam> lp = JsonUtil.toList(args);
            String targetId = "";
            String adCode = "";
            String queryGiftCoupon = "0";
            String detailUrlApp = "";
            String giftCouponId = "";
            // With no arguments the router is never called, and the fallback failure result at the
            // end is returned.
            if (lp.size() > 0) {
                for (CordovaParam param : lp) {
                    // Unknown keys are ignored, and a repeated key keeps its last value.
                    switch (param.key) {
                        case "targetId":
                            targetId = param.value;
                            break;
                        case "adCode":
                            adCode = param.value;
                            break;
                        case "detailUrlApp":
                            detailUrlApp = param.value;
                            break;
                        case "queryGiftCoupon":
                            queryGiftCoupon = param.value;
                            break;
                        case "giftCouponId":
                            giftCouponId = param.value;
                            break;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("targetId", targetId);
                intent.putExtra("adCode", adCode);
                intent.putExtra("queryGiftCoupon", queryGiftCoupon);
                intent.putExtra("giftCouponId", giftCouponId);
                intent.putExtra("detailUrlApp", detailUrlApp);
                // Only queryGiftCoupon equal to "1" adds entryId "2"; any other value, including
                // the default "0", leaves entryId unset.
                if (TextUtils.equals(queryGiftCoupon, "1")) {
                    intent.putExtra("entryId", "2");
                }
                if (cordova != null) {
                    try {
                        if (cordova.webView != null) {
                            // getUrl is looked up by reflection on the webView's runtime class. If
                            // the lookup or call fails, or the result is not a String, the __url__
                            // extra is left out and routing still goes ahead.
                            Object invoke = cordova.webView.getClass().getMethod("getUrl").invoke(cordova.webView);
                            if (invoke instanceof String) {
                                intent.putExtra("__url__", (String) invoke);
                            }
                        }
                    } catch (Exception ignored) {
                        // ignore
                    }
                }
                String actionName = "viprouter://host/action/share_middle_page";
                // A null return from the router, or a value that fails the cast, ends with the
                // failure result built below.
                result = (CordovaResult) UrlRouterManager.getInstance().callAction(ctx, actionName, intent);
            }
        } catch (Exception ignored) {
            // ignore
        }
        if (result == null) {
            result = new CordovaResult();
            result.isSuccess = false;
        }
        return result;
    }
}
