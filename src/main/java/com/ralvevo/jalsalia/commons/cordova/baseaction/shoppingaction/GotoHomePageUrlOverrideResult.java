/*
 * Sends the app back to the main page, with an optional refresh flag taken from the URL.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoHomePageUrlOverrideResult extends BaseUrlOverrideResult {
    /**
     * Defaults to "0". parseParams does not reset it, so a value from an earlier parse stays when
     * needRefresh is absent.
     */
    private String needRefresh = "0";

    @Override
    public boolean equals(Object o) {
        // Ignores needRefresh, so instances with different flags are equal; the fixed hash 9
        // matches this.
        return o instanceof GotoHomePageUrlOverrideResult;
    }

    @Override
    public int hashCode() {
        return 9;
    }

    @Override
    public void execResult(Context context) {
        // 注意Intent中的参数类型要和Activity处使用相同类型
        Intent intent = new Intent();
        // go_home_view goes out as an int, while need_refresh goes out as a String.
        intent.putExtra("go_home_view",1);
        intent.putExtra("need_refresh",needRefresh);
        UrlRouterManager.getInstance().callAction(context, "viprouter://main/main_page",intent);
    }

    @Override
    public void parseParams(String url, List<NameValuePair> params) {

        for (NameValuePair p : params) {
            if ("needRefresh".equals(p.getName())) {
                needRefresh = p.getValue();
            }
        }
    }

}
