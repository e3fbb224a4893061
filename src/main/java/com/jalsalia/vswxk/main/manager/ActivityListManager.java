/*
 * Eagerly created singleton that requests the activity list, passing the caller's
 * HotRecommendParam, headers and callback to ApiRequestUtil.requestWithParams with
 * HotRecommendResult as the result class.
 */
package com.jalsalia.vswxk.main.manager;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.main.model.reponse.HotRecommendResult;
import com.jalsalia.vswxk.table.model.request.HotRecommendParam;

import java.util.Map;

/**
 * 活动列表API
 */
public class ActivityListManager {
    private static final ActivityListManager INSTANCE = new ActivityListManager();

    public static ActivityListManager getInstance() {
        return INSTANCE;
    }

    public void requestActivityList(ApiCallback callback, HotRecommendParam hotRecommendParam, Map headers) {
        String url = "https://api.shop.example/vsp/activity/list";
        ApiRequestUtil.requestWithParams(url, hotRecommendParam, headers, HotRecommendResult.class, callback);
    }

}
