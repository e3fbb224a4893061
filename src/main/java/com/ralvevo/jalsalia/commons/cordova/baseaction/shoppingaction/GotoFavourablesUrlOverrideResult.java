/*
 * Opens the coupon list with type "from_coupon", taking nothing from the URL.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoFavourablesUrlOverrideResult extends BaseUrlOverrideResult {

    @Override
    public boolean equals(Object o) {
        // Has no state, so any two instances are equal.
        return o instanceof GotoFavourablesUrlOverrideResult;
    }

    @Override
    public int hashCode() {
        // A fixed hash stays consistent with equals, since all instances are equal.
        return 8;
    }

    @Override
    public void execResult(Context context) {
        // 注意Intent中的参数类型要和Activity处使用相同类型
        Intent intent = new Intent();
        intent.putExtra("type", "from_coupon");
        UrlRouterManager.getInstance().startActivity(context, "viprouter://user/coupon", intent);
    }

    /**
     * The URL parameters are not read.
     */
    @Override
    public void parseParams(String url, List<NameValuePair> params) {
    }

}
