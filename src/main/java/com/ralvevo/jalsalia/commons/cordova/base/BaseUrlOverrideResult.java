/*
 * Base result for an overridden URL: parseParams records the value of the "tra" query parameter
 * for getTra, execResult is an empty hook, and makeUrl builds a query string from a map.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class BaseUrlOverrideResult implements UrlOverrideResult ,IBaseUrlOverrideResult  {

    protected String tra;

    @Override
    public void parseParams(String url, List<NameValuePair> params) {
        // Nothing is read for an empty url or empty params. With several "tra" pairs the last one
        // wins, and a value from an earlier call stays when none matches.
        if(!TextUtils.isEmpty(url) && null != params && !params.isEmpty()){
            Iterator<NameValuePair> iterator = params.iterator();
            while (iterator.hasNext()) {
                NameValuePair nameValuePair = (NameValuePair) iterator.next();
                if("tra".equals(nameValuePair.getName())){
                    tra = nameValuePair.getValue();
                }
            }
        }
    }

    @Override
    public void execResult(Context context) {

    }

    public String getTra() {
        return tra;
    }

    /**
     * map转换成Url参数
     */
    @Deprecated
    public String makeUrl(Map<String, String> params ,String url) {
        // Pairs are joined in the map's iteration order, with null values written as empty and
        // nothing encoded. For example, url "a" with {x=1} gives "a?x=1". An empty map returns url
        // unchanged, and a failure while building returns "".
        StringBuilder paramsSB = new StringBuilder();
        try {
            if (params.entrySet().size() > 0) {
                paramsSB.append(url);
                paramsSB.append("?");
                int i = 0;
                Iterator<Map.Entry<String, String>> entrySet = params.entrySet().iterator();
                while (entrySet.hasNext()) {
                    Map.Entry<String, String> entry = entrySet.next();
                    if (i == 0) {
                        paramsSB.append(entry.getKey()).append("=").append(entry.getValue() != null ? entry.getValue() : "");
                    } else {
                        paramsSB.append("&").append(entry.getKey()).append("=").append(entry.getValue() != null ? entry.getValue() : "");
                    }
                    i++;
                }
                return paramsSB.toString();
            }
        } catch (Exception e) {
            return "";
        } finally {
            // Runs on every path, so the caller's map is always emptied, even when url is returned
            // unchanged.
            params.clear();
        }

        return url;
    }
}
