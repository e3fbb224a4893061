/*
 * Builds request parameters for the home channel lists and hands them to the matching manager.
 * Each method fills a param object with the page and page size and, in all but the headlines call,
 * the current warehouse name. It then copies ucode and userToken from the logged-in user, or null
 * when there is none, and passes the param with RequestUtils.getUserSecretParams() and the
 * caller's callback.
 */
package com.jalsalia.vswxk.main.controller;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.main.manager.ActivityListManager;
import com.jalsalia.vswxk.main.manager.HomeChannelManager;
import com.jalsalia.vswxk.main.manager.RequestUtils;
import com.jalsalia.vswxk.table.model.request.BestSellingParam;
import com.jalsalia.vswxk.table.model.request.GoodCouponParam;
import com.jalsalia.vswxk.table.model.request.HotRecommendParam;
import com.jalsalia.vswxk.table.model.request.VipHeadlinesParam;

import app.store.StoreLocationManager;

import app.res3.SessionUtils;

public class HomeChannelController {

    /**
     * Eager singleton with no state, so the instance only gives callers a shared entry point.
     */
    private final static HomeChannelController mController = new HomeChannelController();

    public static HomeChannelController getInstance() {
        return mController;
    }

    /**
     * 获取热门推荐列表
     * @param callback
     */
    public void getHotRecommendList(ApiCallback callback, int page, int pageSize) {
        HotRecommendParam param = new HotRecommendParam(StoreLocationManager.getWarehouseName(), page, pageSize);
        UserEntity entity = SessionUtils.getCurrentUser();
        // Both fields stay null when no user is logged in; the request is still sent.
        param.ucode = entity != null? entity.getUcode():null;
        param.userToken = entity != null? entity.getUserToken():null;
        // This overload takes an ApiCallback and goes through ActivityListManager, while the
        // VipAPICallback overload below sends the same kind of parameters to HomeChannelManager.
        ActivityListManager.getInstance().requestActivityList(callback, param, RequestUtils.getUserSecretParams());
    }

    /**
     * 热门推荐列表(首页频道)
     */
    public void getHotRecommendList(VipAPICallback callback, int page, int pageSize) {
        HotRecommendParam param = new HotRecommendParam(StoreLocationManager.getWarehouseName(), page, pageSize);
        UserEntity entity = SessionUtils.getCurrentUser();
        param.ucode = entity != null? entity.getUcode():null;
        param.userToken = entity != null? entity.getUserToken():null;
        HomeChannelManager.getInstance().getHotRecommendList(callback, param, RequestUtils.getUserSecretParams());
    }

    /**
     * 好券列表
     */
    public void getGoodCouponList(VipAPICallback callback, int page, int pageSize) {
        // This constructor takes page and pageSize before the warehouse name, the reverse of the
        // HotRecommendParam order.
        GoodCouponParam param = new GoodCouponParam(page, pageSize, StoreLocationManager.getWarehouseName());
        UserEntity entity = SessionUtils.getCurrentUser();
        param.ucode = entity != null? entity.getUcode():null;
        param.userToken = entity != null? entity.getUserToken():null;
        HomeChannelManager.getInstance().getGoodCouponList(callback, param, RequestUtils.getUserSecretParams());
    }

    /**
     * 热销榜单
     */
    public void getBestSellingList(VipAPICallback callback, int hasCategory, int catId, int page, int pageSize) {
        // hasCategory and catId are passed through unchanged and are not checked here.
        BestSellingParam param = new BestSellingParam(StoreLocationManager.getWarehouseName(), hasCategory, catId, page, pageSize);
        UserEntity entity = SessionUtils.getCurrentUser();
        param.ucode = entity != null? entity.getUcode():null;
        param.userToken = entity != null? entity.getUserToken():null;
        HomeChannelManager.getInstance().getBestSellingList(callback, param, RequestUtils.getUserSecretParams());
    }

    /**
     * 头条列表
     */
    public void getHeadlinesList(VipAPICallback callback, int page, int pageSize) {
        // Only this request carries no warehouse name.
        VipHeadlinesParam param = new VipHeadlinesParam(page, pageSize);
        UserEntity entity = SessionUtils.getCurrentUser();
        param.ucode = entity != null? entity.getUcode():null;
        param.userToken = entity != null? entity.getUserToken():null;
        HomeChannelManager.getInstance().getHeadlinesList(callback, param, RequestUtils.getUserSecretParams());
    }

}
