/*
 * Turns category filter parameters from Cordova JSON arguments into a
 * GotoFliterBrandProductUrlOverrideResult and executes it. The source tag is passed through a
 * setter rather than the constructor. An exception is swallowed and leaves the result
 * unsuccessful. Otherwise isSuccess is set to true after execResult returns.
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

public class BrandCategoryGoodsAction extends BaseCordovaAction{

    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray jsonArray) {
        CordovaResult cordovaResult=new CordovaResult();
        try {
            doBrandCategoryGoodsAction(context, jsonArray);
            cordovaResult.isSuccess=true;
        } catch (Exception e) {
        }
        return cordovaResult;
    }
    private void doBrandCategoryGoodsAction(Context context, JSONArray jsonArray) throws Exception {
        // It only delegates; the parameters are read in doTopicView.
        doTopicView(context, jsonArray);
    }
    
    private void doTopicView(Context context, JSONArray jsonArray) throws Exception {
        List<CordovaParam> listParams=JsonUtil.toList(jsonArray);
        String parentCategoryId=null;
        String categoryId=null;
        String categoryName=null;
        String source_tag=null;
        String sale_for=null;
        // Keys that are absent stay null. A repeated key keeps its last value. Every value is
        // taken as a raw string.
        for (CordovaParam cordovaParam : listParams) {
            if ("parentCategoryId".equals(cordovaParam.key)) {
                parentCategoryId=cordovaParam.value;
            }
            if ("categoryId".equals(cordovaParam.key)) {
                categoryId=cordovaParam.value;
            }
            if ("categoryName".equals(cordovaParam.key)) {
                categoryName=cordovaParam.value;
            }
            if ("source_tag".equals(cordovaParam.key)) {
                source_tag=cordovaParam.value;
            }
            if ("sale_for".equals(cordovaParam.key)) {
                sale_for=cordovaParam.value;
            }
        }
        GotoFliterBrandProductUrlOverrideResult fliterBrandProductUrlOverrideResult;
        // Argument order is parentCategoryId, categoryId, categoryName, sale_for. All four are
        // strings, so a wrong order would still compile.
        fliterBrandProductUrlOverrideResult=new GotoFliterBrandProductUrlOverrideResult(parentCategoryId, categoryId, categoryName, sale_for);
        // source_tag must be set before execResult, which runs on the next line.
        fliterBrandProductUrlOverrideResult.setSourceTag(source_tag);
        fliterBrandProductUrlOverrideResult.execResult(context);
    }
}
