/*
 * Turns a JavaScript call's argument array into a route request and hands it to the shared URL
 * router. execAction converts the arguments into key/value entries. It copies the name entry into
 * the target page and merges the params entry, parsed from JSON by parseJson2Map, into the
 * router's parameter map. It then starts the route with the caller's context. The result reports
 * success only when every step finished without throwing.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/***
 *
 * 功能描述:URLRouter跳转Action
 */
public class WxkRouteToAction extends BaseCordovaAction {

    /**
     * Parses a JSON object string with Gson into a raw HashMap, so values keep Gson's default
     * types; for example {"id":3} yields id mapped to the Double 3.0.
     */
    private Map<String, Object> parseJson2Map(String jsonContent) {
        Map map = new HashMap();
        Gson g = new Gson();
        map = g.fromJson(jsonContent, map.getClass());
        return map;
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordova, Context ctx, JSONArray args) {
        CordovaResult result = new CordovaResult();
        try {
            UrlRouterParams urlRouterParams = new UrlRouterParams();

            List<CordovaParam> cordovaParamList = JsonUtil.toList(args);

            for (CordovaParam cordovaParam : cordovaParamList) {
                // Entries without a key are skipped. A repeated name entry overwrites the page,
                // while each params entry merges into the same map, with later keys winning.
                if (cordovaParam == null || TextUtils.isEmpty(cordovaParam.key))
                    continue;

                switch (cordovaParam.key) {
                    case "name":
                        urlRouterParams.pageUrl = cordovaParam.value;
                        break;
                    case "params":
                        urlRouterParams.getParamMap().putAll(parseJson2Map(cordovaParam.value));
                        break;
                    default:
                        break;
                }
            }

            UrlRouterManager.getInstance().startRoute(ctx, urlRouterParams);
            result.isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
