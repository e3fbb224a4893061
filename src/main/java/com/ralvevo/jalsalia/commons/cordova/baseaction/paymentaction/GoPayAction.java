/*
 * Starts a virtual-goods payment from a web page. The Cordova arguments are read into order fields
 * with defaults and packed into a GotoVirtualSupplyPaymentUrlOverrideResult. Its execResult then
 * opens the router's virtual pay screen for a result. doGoPayAction only forwards to doTopicView,
 * which does all the work.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.paymentaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class GoPayAction extends BaseCordovaAction {
	
	/**
	 * Equals GotoVirtualSupplyPaymentUrlOverrideResult.PAY_RESULTCODE, 111 in decimal, the request
	 * code that class passes to startActivityForResult.
	 */
	public static final int PAY_RESULTCODE = 0x6f;
	
	@Override
	public CordovaResult execAction(CordovaPlugin cordovaWebView,
			Context context, JSONArray data) {
		CordovaResult cordovaResult = new CordovaResult();
        // A parse or routing exception, including one from a non-numeric payType, is swallowed and
        // leaves isSuccess not set to true.
        try {
            doGoPayAction(context, data);
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
        }

        return cordovaResult;
	}

	private void doGoPayAction(Context context, JSONArray data) throws Exception {
		doTopicView(context, data);
	}
	
	private void doTopicView(Context context, JSONArray data) throws Exception {
	    List<CordovaParam> parames = JsonUtil.toList(data);
	    String payId = null;
	    int payType = 0;
	    String orderId = null;
	    String bankId = null;
	    String orderSn = null;
	    // These defaults match the ones parseParams sets in
	    // GotoVirtualSupplyPaymentUrlOverrideResult, so an absent key gives orderType "1", payFlag
	    // "1", amount "0" and payType 0.
	    String orderType = "1";
	    String payFlag = "1";
	    String suppliers = null;
	    String amount = "0";
	    String skuId = null;

        for (CordovaParam param : parames) {
            if ("payId".equals(param.key)) {
                payId = param.value;
            } else if ("payType".equals(param.key)) {
                // parseInt throws NumberFormatException on a value such as "abc", and the whole
                // action then ends as a failure.
                payType = Integer.parseInt(param.value);
            } else if ("orderId".equals(param.key)) {
                orderId = param.value;
            } else if ("bankId".equals(param.key)) {
                bankId = param.value;
            } else if ("orderSn".equals(param.key)) {
                orderSn = param.value;
            } else if ("orderType".equals(param.key)) {
                orderType = param.value;
            } else if ("payFlag".equals(param.key)) {
                payFlag = param.value;
            } else if ("suppliers".equals(param.key)) {
                suppliers = param.value;
            } else if ("amount".equals(param.key)) {
                amount = param.value;
            } else if ("skuId".equals(param.key)) {
                skuId = param.value;
            }
        }
		GotoVirtualSupplyPaymentUrlOverrideResult urlOverrideResult = new GotoVirtualSupplyPaymentUrlOverrideResult(orderId, payType, payId, bankId, orderType, orderSn, payFlag, suppliers, amount, skuId);
		urlOverrideResult.execResult(context);
	}
}
