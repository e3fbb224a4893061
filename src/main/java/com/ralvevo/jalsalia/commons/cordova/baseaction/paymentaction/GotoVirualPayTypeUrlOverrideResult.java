/*
 * Sends the fixed virtual pay types to the URL router as a "payType" Intent extra. execResult only
 * reads the payType field. That field comes from the constructor, the setter or parseParams, which
 * always overwrites it with the same constant whatever the URL holds. An instance built with the
 * no-argument constructor and never parsed sends a null extra.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.paymentaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoVirualPayTypeUrlOverrideResult extends BaseUrlOverrideResult{

    private String payType;
    
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public GotoVirualPayTypeUrlOverrideResult(String payType) {
        super();
        this.payType = payType;
    }
     
    public GotoVirualPayTypeUrlOverrideResult() {
        super();
    }
    
    @Override
    public void execResult(Context mContext) {
        // The Intent has no target of its own. UrlRouterManager resolves the viprouter action URI
        // and reads payType from it.
        Intent intent = new Intent();
        intent.putExtra("payType", payType);
        UrlRouterManager.getInstance().callAction(
                mContext, "viprouter://host/action/get_virtual_pay_type", intent);
    }

    @Override
    public void parseParams(String urlstr, List<NameValuePair> listpara) {
        // URL parameters are ignored; the pay types are fixed
        payType="167,146";
    }

}
