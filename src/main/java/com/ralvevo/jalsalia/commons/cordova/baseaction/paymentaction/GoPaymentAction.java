/*
 * Sends a product purchase request from a web page to the router's go_payment action. The Cordova
 * entry point delegates to a context-only execAction, which collects product, size and group
 * fields from the JSON arguments. It copies them into Intent extras, renaming brandId and
 * productId to brand_id and product_id.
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

public class GoPaymentAction extends BaseCordovaAction {

    @Override
	public CordovaResult execAction(CordovaPlugin cordovaWebView,
			Context context, JSONArray data) {
		return execAction(context, data);
	}

    public CordovaResult execAction(Context context, JSONArray data) {
        CordovaResult cordovaResult = new CordovaResult();

        // Exceptions, for example from parseInt, are swallowed and isSuccess is not set to true.
        try {
            doGoPaymentAction(context, data);
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
        }

        return cordovaResult;
    }

    private void doGoPaymentAction(Context context, JSONArray data) throws Exception {
        List<CordovaParam> parames = JsonUtil.toList(data);
        String brandId = null;
        String productId = null;
        String sizeId = null;
        String configureId = null;
        String groupId = null;
        String actNo = null;
        // -1 marks an absent sizeNum or buyType in the extras, as opposed to a parsed value.
        int sizeNum = -1;
        int buyType = -1;
        // Each key is tested by its own if rather than else-if. This gives the same result because
        // a param has only one key, and a repeated key keeps its last value.
        for (CordovaParam param : parames) {
            if ("brandId".equals(param.key)) {
                brandId = param.value;
            }
            if ("productId".equals(param.key)) {
                productId = param.value;
            }
            if ("sizeId".equals(param.key)) {
                sizeId = param.value;
            }
            if ("configureId".equals(param.key)) {
                configureId = param.value;
            }
            if ("groupId".equals(param.key)) {
                groupId = param.value;
            }
            if ("actNo".equals(param.key)) {
                actNo = param.value;
            }
            if ("sizeNum".equals(param.key)) {
                // "2" becomes 2; a non-numeric value such as "2a" throws and aborts the call
                // before the router is reached.
                sizeNum = Integer.parseInt(param.value);
            }
            if ("buyType".equals(param.key)) {
                buyType = Integer.parseInt(param.value);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("brand_id", brandId);
        intent.putExtra("product_id", productId);
        intent.putExtra("sizeId", sizeId);
        intent.putExtra("configureId", configureId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("actNo", actNo);
        intent.putExtra("sizeNum", sizeNum);
        intent.putExtra("buyType", buyType);
        UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/go_payment", intent);
    }
    
    
}
