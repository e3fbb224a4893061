/*
 * Builds each category brand request from the category id, plus a page size for recommendations,
 * and the warehouse read from SDKSupport on each call. TypeSearchManager then sends the request
 * and reports to the callback.
 */
package com.jalsalia.vswxk.main.controller;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.custom.SDKSupport;
import com.jalsalia.vswxk.main.manager.TypeSearchManager;
import com.jalsalia.vswxk.main.model.request.GetTypeSearchBrandListParam;
import com.jalsalia.vswxk.main.model.request.RecommendBrandListParam;

/**
 * Singleton with no state. The brand requests go to TypeSearchManager with the current warehouse.
 */
public class TypeSearchController {

    private final static TypeSearchController controller = new TypeSearchController();


    public static TypeSearchController getInstance() {
        return controller;
    }

    /**
     * 全部分类品牌
     */
    public void getTypeSearchBrandList(String categoryId, VipAPICallback callback) {
        GetTypeSearchBrandListParam param = new GetTypeSearchBrandListParam(categoryId, SDKSupport.getWarehouse());
        TypeSearchManager.getInstance().getTypeSearchBrandList(param, callback);
    }

    /**
     * 获取推荐品牌
     */
    public void getRecommendBrandList(String categoryId, int pageSize, VipAPICallback callback) {
        // pageSize goes into the param unchanged; nothing here checks its range.
        RecommendBrandListParam param = new RecommendBrandListParam(categoryId, pageSize, SDKSupport.getWarehouse());
        TypeSearchManager.getInstance().getRecommendBrandList(param, callback);
    }

}
