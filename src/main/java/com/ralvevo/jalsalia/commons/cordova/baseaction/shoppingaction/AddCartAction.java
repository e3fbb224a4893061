/*
 * Collects add-to-cart fields from Cordova JSON arguments and hands them to
 * GotoAddCartUrlOverrideResult, which routes an add_cart Intent. The result is marked successful
 * only if parsing and routing finish without an exception; otherwise the exception is swallowed
 * and isSuccess keeps its default.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

import java.util.List;

import org.json.JSONArray;

public class AddCartAction extends BaseCordovaAction{
    
    private CordovaWebView cordovaWebView;
    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray jsonArray) {
        CordovaResult result=new CordovaResult();
        try {
            // A null plugin throws here before any parsing; execAction catches it and returns an
            // unsuccessful result.
            cordovaWebView=plugin.webView;
            doAddCartAction(context, jsonArray);
            // This is reached only after execResult returns, so success means the router call was
            // made.
            result.isSuccess=true;
        } catch (Exception e) {
         
        }
        return result;
    }
    
    private void doAddCartAction(Context context, JSONArray jsonArray) throws Exception {
        List<CordovaParam> listParams=JsonUtil.toList(jsonArray);
        String sizeId=null;
        String brandId=null;
        String productId=null;
        int sizeNum=0;
        String jsFunction=null;
        // Keys that are absent leave sizeId, brandId, productId and jsFunction null and sizeNum 0.
        // A repeated key keeps its last value.
        for (CordovaParam cordovaParam : listParams) {
            if ("sizeId".equals(cordovaParam.key)) {
                sizeId=cordovaParam.value;
            }
            if ("brandId".equals(cordovaParam.key)) {
                brandId=cordovaParam.value;
            }
            if ("productId".equals(cordovaParam.key)) {
                productId=cordovaParam.value;
            }
            if ("sizeNum".equals(cordovaParam.key)) {
                // A non-numeric or null sizeNum throws NumberFormatException, which aborts before
                // routing; "2" gives 2, "two" aborts.
                sizeNum=Integer.parseInt(cordovaParam.value);
            }
            if ("jsFunction".equals(cordovaParam.key)) {
                jsFunction=cordovaParam.value;
            }
        }
        
        GotoAddCartUrlOverrideResult addCartUrlOverrideResult=new GotoAddCartUrlOverrideResult(sizeId, brandId, productId, sizeNum, jsFunction);
        addCartUrlOverrideResult.execResult(context);
    }
}
