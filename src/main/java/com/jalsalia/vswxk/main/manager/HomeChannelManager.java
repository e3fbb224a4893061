/*
 * Singleton that issues GET requests for the home-page channel lists: activities, coupons,
 * rankings and discovery articles. Each method takes the callback first, then the query parameters
 * and a signing map built by the caller. Each binds one endpoint to its own result class, and
 * nothing is cached or shared between calls.
 */
package com.jalsalia.vswxk.main.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.main.model.reponse.BestSellingResult;
import com.jalsalia.vswxk.main.model.reponse.GoodCouponResult;
import com.jalsalia.vswxk.main.model.reponse.HotRecommendResult;
import com.jalsalia.vswxk.main.model.reponse.VipHeadlinesResult;
import com.jalsalia.vswxk.table.model.request.BestSellingParam;
import com.jalsalia.vswxk.table.model.request.GoodCouponParam;
import com.jalsalia.vswxk.table.model.request.HotRecommendParam;
import com.jalsalia.vswxk.table.model.request.VipHeadlinesParam;

import java.util.Map;

/**
 * 首页各个频道接口
 */

public class HomeChannelManager {

    private static final HomeChannelManager mManager = new HomeChannelManager();

    public static HomeChannelManager getInstance() {
        return mManager;
    }

    /**
     * Hot recommendations come from the activity list endpoint and are parsed as
     * HotRecommendResult.
     */
    public void getHotRecommendList(VipAPICallback callback, HotRecommendParam param, Map<String, String> sighString) {

        AQueryCallbackUtil.get("https://api.shop.example/vsp/activity/list", param, sighString, HotRecommendResult.class, callback);
    }

    public void getGoodCouponList(VipAPICallback callback, GoodCouponParam param, Map<String, String> sighString) {

        AQueryCallbackUtil.get("https://api.shop.example/vsp/coupon/list", param, sighString, GoodCouponResult.class, callback);
    }

    public void getBestSellingList(VipAPICallback callback, BestSellingParam param, Map<String, String> sighString) {

        // Best-selling data is read from the rank list endpoint.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/rank/list", param, sighString, BestSellingResult.class, callback);
    }

    public void getHeadlinesList(VipAPICallback callback, VipHeadlinesParam param, Map<String, String> sighString) {

        // Headlines are served by the discovery article list and parsed as VipHeadlinesResult.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/discovery/articlelist", param, sighString, VipHeadlinesResult.class, callback);
    }
}
