/*
 * Holds add-to-cart fields and sends them to the URL router's add_cart action as Intent extras.
 * The fields are filled either by the five-argument constructor or by parseParams, which reads URL
 * name/value pairs. execResult only reads them. The extra keys differ from the parameter names for
 * two fields: brandId goes out as "brand_id" and productId as "product_id".
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoAddCartUrlOverrideResult extends BaseUrlOverrideResult{

    private VipCordovaWebView webView;
    
    private String sizeId;
    
    private String brandId;
    
    private String productId;
    
    private int sizeNum;
    
    private String jsFunction;

    /**
     * The getter names use underscores, but they return the camel-case fields.
     */
    public String getSize_id() {
        return sizeId;
    }

    public String getBrand_id() {
        return brandId;
    }

    public String getProduct_id() {
        return productId;
    }

    public int getNum() {
        return sizeNum;
    }

    public String getJs_method() {
        return jsFunction;
    }

    public GotoAddCartUrlOverrideResult() {
        super();
    }
    
    public GotoAddCartUrlOverrideResult(String sizeId, String brandId, String productId, int sizeNum, String jsFunction) {
        super();
        this.sizeId = sizeId;
        this.brandId = brandId;
        this.productId = productId;
        this.sizeNum = sizeNum;
        this.jsFunction = jsFunction;
    }
    
    @Override
    public void execResult(Context mContext) {
        Intent intent=new Intent();
        intent.putExtra("sizeId", sizeId);
        intent.putExtra("brand_id", brandId);
        intent.putExtra("product_id", productId);
        // sizeNum goes out as an int extra, so the receiver must read it as an int.
        intent.putExtra("sizeNum", sizeNum);
        intent.putExtra("jsFunction", jsFunction);
        UrlRouterManager.getInstance().callAction(mContext, "viprouter://host/action/add_cart", intent);
    }

    @Override
    public void parseParams(String urlstr, List<NameValuePair> listpara) {
        // Every field is reset first, so values from an earlier parse or the constructor never
        // survive. Missing parameters end as null, or as 0 for sizeNum.
        sizeId=null;
        brandId=null;
        productId=null;
        sizeNum=0;
        jsFunction=null; 
        // Names match case-sensitively. A repeated name keeps its last value.
        for (NameValuePair nameValuePair : listpara) {
            if ("sizeId".equals(nameValuePair.getName())) {
                sizeId=nameValuePair.getValue();
            }
            if ("brandId".equals(nameValuePair.getName())) {
                brandId=nameValuePair.getValue();
            }
            if ("productId".equals(nameValuePair.getName())) {
                productId=nameValuePair.getValue();
            }
            if ("sizeNum".equals(nameValuePair.getName())) {
                // A non-numeric value throws NumberFormatException to the caller. Fields read
                // earlier in the loop keep their new values, and later ones stay reset.
                sizeNum=Integer.parseInt(nameValuePair.getValue());
            }
            if ("jsFunction".equals(nameValuePair.getName())) {
                jsFunction=nameValuePair.getValue();
            }
        }
    }
    
}
