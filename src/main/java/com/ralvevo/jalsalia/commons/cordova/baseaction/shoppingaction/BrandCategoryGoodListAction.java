/*
 * Turns brand filter parameters from Cordova JSON arguments into a
 * GotoFliterProductByBrandUrlOverrideResult and executes it. The source tag is set through a
 * setter rather than the constructor. Any exception during parsing or execution is swallowed, and
 * the result then stays unsuccessful; otherwise isSuccess is true.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class BrandCategoryGoodListAction extends BaseCordovaAction{

    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray jsonArray) {
        CordovaResult cordovaResult=new CordovaResult();
        
        try {
            doBrandCategoryGoodsListAction(context, jsonArray);
            cordovaResult.isSuccess=true;
        } catch (Exception e) {
        }
        return cordovaResult;
    }
    
    private void doBrandCategoryGoodsListAction(Context context, JSONArray jsonArray) throws Exception {
        // It only delegates; all the work happens in doTopicView.
        doTopicView(context, jsonArray);
    }

    private void doTopicView(Context context, JSONArray jsonArray) throws Exception {
        List<CordovaParam> listParams=JsonUtil.toList(jsonArray);
        String parentCategoryId=null;
        String brandSN=null;
        String brandName=null;
        String is_warmup=null;
        String source_tag=null;
        // Keys that are absent stay null and are passed on as null. A repeated key keeps its last
        // value. Values are copied as strings without parsing, so this loop throws nothing for bad
        // values.
        for (CordovaParam cordovaParam : listParams) {
            if ("parentCategoryId".equals(cordovaParam.key)) {
                parentCategoryId=cordovaParam.value;
            }
            if ("brandSN".equals(cordovaParam.key)) {
                brandSN=cordovaParam.value;
            }
            if ("brandName".equals(cordovaParam.key)) {
                brandName=cordovaParam.value;
            }
            if ("is_warmup".equals(cordovaParam.key)) {
                is_warmup=cordovaParam.value;
            }
            if ("source_tag".equals(cordovaParam.key)) {
                source_tag=cordovaParam.value;
            }
           
        }
        GotoFliterProductByBrandUrlOverrideResult fliterProductByBrandUrlOverrideResult;
        // Argument order is parentCategoryId, brandSN, brandName, is_warmup; swapping two strings
        // would still compile.
        fliterProductByBrandUrlOverrideResult=new GotoFliterProductByBrandUrlOverrideResult(parentCategoryId, brandSN, brandName, is_warmup);
        // source_tag is applied before execResult, so it is in place when the result runs.
        fliterProductByBrandUrlOverrideResult.setSourceTag(source_tag);
        fliterProductByBrandUrlOverrideResult.execResult(context);
    }
}
