/*
 * Eager singleton that prepares request parameters and forwards search calls to the
 * SearchProductManager singleton. Navigation, category and product list requests first pass
 * through SessionNormalManager.getUserTokenUcodeParam, while the two share requests are forwarded
 * without it. Results reach the caller only through the supplied VipAPICallback.
 */
package com.jalsalia.vswxk.promotion.controller;

import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.main.manager.SessionNormalManager;
import com.jalsalia.vswxk.main.model.request.BatchShareParam;
import com.jalsalia.vswxk.main.model.request.ProductListBaseParam;
import com.jalsalia.vswxk.main.model.request.SearchCategoryParam;
import com.jalsalia.vswxk.main.model.request.SearchNavigateNodeParam;
import com.jalsalia.vswxk.main.model.request.ShareInfoParam;
import com.jalsalia.vswxk.promotion.manager.SearchProductManager;

/**
 * desc: 搜索数据请求类
 */
public class SearchProductController {
    private SearchProductController() {}

    /**
     * Created when the class initialises, so getInstance needs no null check.
     */
    private static final SearchProductController mController = new SearchProductController();

    public static SearchProductController getInstance() {
        return mController;
    }

    /**
     * 获取导航树左侧的列表
     * @param callback
     */
    public void getCategoryNavigate(VipAPICallback callback) {
        // The cast assumes getUserTokenUcodeParam returns an object of the type it was given; any
        // other type throws ClassCastException here.
        SearchNavigateNodeParam param = (SearchNavigateNodeParam) SessionNormalManager.getUserTokenUcodeParam(new SearchNavigateNodeParam());
        SearchProductManager.getInstance().getNavigateLeftData(param, callback);
    }

    /**
     * @param categoryId 获取导航树右侧的列表
     * @param callback
     */
    public void getCategoryData(String categoryId, VipAPICallback callback) {
        SearchCategoryParam categoryParam = new SearchCategoryParam();
        // categoryId is set on the parameter before the session fields are added.
        categoryParam.categoryId = categoryId;
        SearchCategoryParam param = (SearchCategoryParam) SessionNormalManager.getUserTokenUcodeParam(categoryParam);
        SearchProductManager.getInstance().getCategoryRightData(param, callback);
    }

    /**
     * 获取商品筛选列表页数据
     * @param baseParam 查询参数
     * @param callback
     */
    public void getProductList(ProductListBaseParam baseParam, VipAPICallback callback, boolean needAnalyze) {
        // The parameter is replaced by the decorated object, and needAnalyze is passed through
        // unchanged.
        baseParam = (ProductListBaseParam) SessionNormalManager.getUserTokenUcodeParam(baseParam);
        SearchProductManager.getInstance().getProductList(baseParam, callback, needAnalyze);
    }

    /**
     * 分享数据
     * @param param
     * @param callback
     */
    public void getShareInfo(ShareInfoParam param, VipAPICallback callback) {
        // Unlike the methods above, the param is sent exactly as the caller built it.
        SearchProductManager.getInstance().getShareInfor(param, callback);
    }


    public void getBatchShareInfo(BatchShareParam param, VipAPICallback callback) {
        SearchProductManager.getInstance().getBatchShareInfor(param, callback);
    }
}
