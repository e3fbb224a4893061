/*
 * Opens the rank list page for a Cordova call, forwarding subTitle, adCode and entranceInfo from
 * the JSON parameters as router page parameters. The raw array is passed to addEnterBusinessParams
 * before it is converted, and the result reports success only when startRoute returns without an
 * exception.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class ShowBestSellerAction extends BaseCordovaAction {
    @Override
    public CordovaResult execAction(CordovaPlugin plugin, Context cordovaContext, JSONArray paramsArrayJson) {
        CordovaResult result = new CordovaResult();
        try {
            addEnterBusinessParams(plugin, paramsArrayJson);
            List<CordovaParam> params = JsonUtil.toList(paramsArrayJson);
            // Absent keys stay null but are still put into the map, so the page receives all three
            // names, some with null values; a repeated key keeps its last value.
            String subTitle = null;
            String adCode = null;
            String entranceInfo = null;
            if (!params.isEmpty()) {
                for (CordovaParam param : params) {
                    if ("subTitle".equals(param.key)) {
                        subTitle = param.value;
                    } else if ("adCode".equals(param.key)) {
                        adCode = param.value;
                    } else if ("entranceInfo".equals(param.key)) {
                        entranceInfo = param.value;
                    }
                }
            }
            // Parameters go through the UrlRouterParams map rather than Intent extras, with the
            // page URL set on the same object.
            UrlRouterParams urlRouterParams = new UrlRouterParams();
            urlRouterParams.pageUrl = "wxkrouter://main/rank_list_page";
            urlRouterParams.getParamMap().put("subTitle", subTitle);
            urlRouterParams.getParamMap().put("adCode", adCode);
            urlRouterParams.getParamMap().put("entranceInfo", entranceInfo);
            UrlRouterManager.getInstance().startRoute(cordovaContext, urlRouterParams);
            result.isSuccess = true;
        } catch (Exception e) {
            //ignore exception
        }
        return result;
    }
}
