/*
 * Shares a single product from a JavaScript call. execAction passes the arguments to
 * addEnterBusinessParams and marks success. doShareProduct then reads seven known keys, renaming
 * goodsId to product_id and landUrl to product_url, and passes them to the router as intent
 * extras. Any exception is swallowed, and success is still reported once the
 * addEnterBusinessParams call has returned.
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

/**
 * 功能描述:分享商品
 */
public class ShareProductAction extends BaseCordovaAction {

    /**
     * Nothing is routed for a null or empty list. A key that is not supplied becomes an empty
     * string, except queryGiftCoupon, which defaults to "0". A repeated key keeps its last value.
     */
    private void doShareProduct(Context ctx, JSONArray ary) throws Exception {
        List<CordovaParam> lp = JsonUtil.toList(ary);

        if (lp != null && lp.size() > 0) {
            String product_id = "";
            String product_url = "";

            String schemeCode = "";
            String adCode = "";
            String wxk_originId = "";

            String giftCouponId = "";
            String queryGiftCoupon = "0";

            // Each comparison calls equals on the literal, so a null key matches nothing instead
            // of throwing.
            for (CordovaParam param : lp) {
                if ("goodsId".equals(param.key)) {
                    product_id = param.value;
                } else if ("landUrl".equals(param.key)) {
                    product_url = param.value;
                } else if ("schemeCode".equals(param.key)) {
                    schemeCode = param.value;
                } else if ("adCode".equals(param.key)) {
                    adCode = param.value;
                } else if ("wxk_originId".equals(param.key)) {
                    wxk_originId = param.value;
                } else if ("queryGiftCoupon".equals(param.key)) {
                    queryGiftCoupon = param.value;
                } else if ("giftCouponId".equals(param.key)) {
                    giftCouponId = param.value;
                }
            }

            Intent intent = new Intent();
            intent.putExtra("product_id", product_id);
            intent.putExtra("product_url", product_url);

            intent.putExtra("schemeCode", schemeCode);
            intent.putExtra("adCode", adCode);
            intent.putExtra("wxk_originId", wxk_originId);

            // queryGiftCoupon is forwarded exactly as the string given, without being parsed.
            intent.putExtra("queryGiftCoupon", queryGiftCoupon);
            intent.putExtra("giftCouponId", giftCouponId);
            String actionName = "viprouter://host/action/share_product";
            UrlRouterManager.getInstance().callAction(ctx, actionName, intent);
        }
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordova, Context ctx, JSONArray args) {
        CordovaResult result = new CordovaResult();
        try {
            addEnterBusinessParams(cordova, args);
            // Set before the share call, so a later failure in doShareProduct still returns
            // success.
            result.isSuccess = true;
            doShareProduct(ctx,args);
        } catch (Exception ignored) {
            // ignore
        }
        return result;
    }
}
