/*
 * Tells JS which page paths the native side can open. execAction finds the "pages" parameter, JSON
 * array text of paths, and checkSupport flags each path 1 or 0. A path containing the live-video
 * segment always counts, and any other must equal the path of an entry from
 * RouteToAction.getWebRouteList. The reply is {code:1, msg:"success", data:{path:flag}}, and any
 * failure before it yields an empty, unset CordovaResult.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.jalsalia.vswxk.commons.utils.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通用协议,支持的页面,请求方式
 */
public class GetUniveralProtocolSupportResultAction extends BaseCordovaAction {
    /**
     * Read once when the class loads; it gates every log call in this class.
     */
    private static final boolean dbg= AppContext.getInstance().isSlowImageEnabled();
    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
        try {
            List<CordovaParam> cordovaParams = JsonUtil.toList(jsonArray);
            for (CordovaParam param : cordovaParams) {
                if ("pages".equals(param.key)) {

                    // param.value must be JSON array text such as ["a","b"]; any other text throws
                    // and falls to the catch below.
                    JSONArray pageArray = new JSONArray(param.value);
                    int count= pageArray.length();
                    List<String> pages=new ArrayList<String>();
                    for (int i = 0; i < count; i++) {
                        String page=pageArray.getString(i);
                        pages.add(page);
                    }
                    // An empty array skips checkSupport and the loop goes on to later params; if
                    // no non-empty "pages" arrives, the empty result is returned.
                    if(pages.size()>0){
                        return checkSupport(pages);
                    }
                }
            }
        }catch (Exception e){
            if (dbg) {
                Log.e(this.getClass().getSimpleName(), "execAction", e);
            }
        }
        return new CordovaResult();
    }

    private CordovaResult checkSupport( List<String> pages) throws JSONException {
        CordovaResult result = new CordovaResult();
        JSONObject data=new JSONObject();
        List<RouteToAction.WebRouteTo> array = RouteToAction.getWebRouteList();
        // A null or empty route list means only live-video paths can be flagged supported.
        boolean isArrayAvaliable= array !=null && !array.isEmpty();
        for (String path:pages){
            boolean support= false;
            // This is a substring test, not equality, so any path holding this segment is
            // supported without consulting the route list.
            if(path.contains("livevideo/video/action/avlive")){
                support= true;
            }else if(isArrayAvaliable){
                Iterator<RouteToAction.WebRouteTo> iterator=array.iterator();
                while (iterator.hasNext()) {
                    RouteToAction.WebRouteTo routeTo=  iterator.next();
                    // Other paths must equal a route path exactly, and the scan stops at the first
                    // match.
                    if(TextUtils.equals(path,routeTo.path)){
                        support= true;
                        break;
                    }
                }
            }
            if (dbg) {
                Log.i("HahaWebView", "GetUniveralProtocolSupportResultAction.checkSupport("+support+"):"+path);
            }
            // Duplicate paths collapse to one key. Example:
            // ["x/livevideo/video/action/avlive","a/b"] with no route for a/b gives
            // {"x/livevideo/video/action/avlive":1,"a/b":0}.
            data.put(path, support ? 1 : 0);
        }
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("code", 1);
            jsonObject.put("msg", "success");

            jsonObject.put("data",data);
            result.setJsonData(jsonObject);
            // A JSONException from the path loop above isn't caught here; it propagates to
            // execAction, which returns an empty result.
            result.setSuccess(true);
        } catch (Throwable e) {
            if (dbg) {
                Log.e(this.getClass().getSimpleName(), "checkSupport", e);
            }
        }
        return result;
    }


    static class Result{
        String url;
        int result;
    }


}
