/*
 * Ignores its JSON arguments and asks the URL router to run the product-detail dialog action. The
 * result reports success unless that call throws.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class AddFootShapeDataAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray jsonArray) {
        CordovaResult cordovaResult = new CordovaResult();
        try {
            showDialog(context);
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
            // The exception is only printed, so the result stays unsuccessful.
            e.printStackTrace();
        }
        return cordovaResult;
    }
    
    private void showDialog(Context context) {
        // No Intent is passed, so the routed action receives no extras.
        UrlRouterManager.getInstance().callAction(context, "viprouter://productdetail/action/zhizhu_show_take_dialog", null);
    }
}
