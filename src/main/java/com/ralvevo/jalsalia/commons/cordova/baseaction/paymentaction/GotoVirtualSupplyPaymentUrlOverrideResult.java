/*
 * Holds the fields of a virtual-goods payment and launches the router's virtual pay screen with
 * them. The fields come either from the full constructor, as GoPayAction uses, or from
 * parseParams. parseParams first resets all ten fields to defaults and then applies the matching
 * URL query pairs. execResult copies the fields into named Intent extras and starts the screen for
 * a result with request code PAY_RESULTCODE.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.paymentaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoVirtualSupplyPaymentUrlOverrideResult extends BaseUrlOverrideResult{
	
	/**
	 * Request code for startActivityForResult, 111 in decimal; the result comes back to the
	 * launching Activity's onActivityResult with this code.
	 */
	public static final int PAY_RESULTCODE = 0x6f;
	 
	private String orderId;

    private int payType;

    private String payId;
    
    private String bankId;
    
    private String orderType;
    
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderType() {
        return orderType;
    }

    private String orderSn;
    
    private String payFlag;
    
    private String suppliers;
    
    private String amount;
    
    private String skuId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public GotoVirtualSupplyPaymentUrlOverrideResult(){
		
	}
	
	/**
	 * Stores each value as given, with no defaults or validation, so null strings pass through to
	 * the extras.
	 */
	public GotoVirtualSupplyPaymentUrlOverrideResult(String orderId, int payType, String payId, String bankId, String orderType, String orderSn, String payFlag, String suppliers, String amount,String skuId){
		this.orderId = orderId;
		this.payType = payType;
		this.payId = payId;
		this.bankId = bankId;
		this.orderType = orderType;
		this.orderSn = orderSn;
		this.payFlag = payFlag;
		this.suppliers = suppliers;
		this.amount = amount;
		this.skuId = skuId;
	}
	
	@Override
	public void execResult(Context context) {
       
        Intent intent = new Intent();
    	intent.putExtra("VIRTUAL_PAY_ORDERID", orderId);
		intent.putExtra("VIRTUAL_PAY_PAYTYPE", payType);
		intent.putExtra("VIRTUAL_ORDER_TYPE", orderType);
		intent.putExtra("VIRTUAL_PAY_ORDERSN", orderSn);
		intent.putExtra("VIRTUAL_PAY_PAYFLAG", payFlag);
		intent.putExtra("VIRTUAL_PAY_SUPPLIERS", suppliers);
		intent.putExtra("VIRTUAL_PAY_AMOUNT", amount);
		intent.putExtra("VIRTUAL_PAY_SKUID", skuId);
        // context must be an Activity because it is cast for startActivityForResult; any other
        // Context throws ClassCastException.
        UrlRouterManager.getInstance().startActivityForResult((Activity) context, "viprouter://payment/virtualpay", intent, PAY_RESULTCODE);
	}

	@Override
	public void parseParams(String host, List<NameValuePair> params) {
		// Resetting first stops values from an earlier parse leaking into this one when the object
		// is reused; the defaults match GoPayAction's.
		orderSn = null;
		orderId = null;
		payId = null;
		bankId = null;
		orderType = "1";
		payType = 0;
		payFlag = "1";
		suppliers = null;
		amount = "0";
		skuId = null;

        // Names are matched exactly, unknown names are ignored, and a repeated name keeps its last
        // value.
        for (NameValuePair pair : params) {
        	if ("payId".equals(pair.getName())) {
                payId = pair.getValue();
            } else if ("payType".equals(pair.getName())) {
                // Integer.valueOf throws NumberFormatException on a non-numeric value such as "x",
                // leaving the fields parsed so far set and the rest at their defaults.
                payType = Integer.valueOf(pair.getValue());
            } else if ("orderId".equals(pair.getName())) {
                orderId = pair.getValue();
            } else if ("orderSn".equals(pair.getName())) {
                orderSn = pair.getValue();
            } else if ("orderType".equals(pair.getName())) {
                orderType = pair.getValue();
            } else if ("payFlag".equals(pair.getName())) {
                payFlag = pair.getValue();
            } else if ("suppliers".equals(pair.getName())) {
                suppliers = pair.getValue();
            } else if ("amount".equals(pair.getName())) {
                amount = pair.getValue();
            } else if ("skuId".equals(pair.getName())) {
                skuId = pair.getValue();
            }
        }
	}
}
