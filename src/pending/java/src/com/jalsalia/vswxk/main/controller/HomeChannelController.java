package com.jalsalia.vswxk.main.controller;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.main.manager.ActivityListManager;
import com.jalsalia.vswxk.main.manager.RequestUtils;
import com.jalsalia.vswxk.table.model.request.HotRecommendParam;

import app.store.StoreLocationManager;

import app.res3.SessionUtils;

public class HomeChannelController {

    private final static HomeChannelController mController = new HomeChannelController();

    public static HomeChannelController getInstance() {
        return mController;
    }

    /**
     * 获取热门推荐列表
     * @param callback
     */
    public void getHotRecommendList(ApiCallback callback, int page, int pageSize) {
        // The request is scoped to the current warehouse from StoreLocationManager.
        HotRecommendParam param = new HotRecommendParam(StoreLocationManager.getWarehouseName(), page, pageSize);
        UserEntity entity = SessionUtils.getCurrentUser();
        // With no logged-in user, ucode and userToken are sent as null.
        param.ucode = entity != null? entity.getUcode():null;
        param.userToken = entity != null? entity.getUserToken():null;
        ActivityListManager.getInstance().requestActivityList(callback, param, RequestUtils.getUserSecretParams());
    }

}
