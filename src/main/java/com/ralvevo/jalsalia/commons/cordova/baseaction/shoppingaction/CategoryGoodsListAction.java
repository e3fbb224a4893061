/*
 * Returns a CordovaResult marked successful. The JSON arguments go only to a private helper whose
 * body is empty, so nothing is read or routed.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class CategoryGoodsListAction extends BaseCordovaAction{

    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray jsonArray) {
        CordovaResult cordovaResult=new CordovaResult();;
        
        try {
            doCategoryGoodsListAction(context, jsonArray);
            // The helper cannot throw, so this line is always reached and the catch never runs.
            cordovaResult.isSuccess=true;
        } catch (Exception e) {
        }
        
        return cordovaResult;
    }
    
    private void doCategoryGoodsListAction(Context context, JSONArray jsonArray) throws Exception {
        doTopicView(context, jsonArray);
    }

    private void doTopicView(Context context, JSONArray jsonArray) throws Exception {
        
    }
}
