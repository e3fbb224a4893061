/*
 * Sends the three keyword-search requests as GET calls through AQueryCallbackUtil, each to its own
 * fixed endpoint. Each method packs the keyword, brand store, property filter and price range into
 * a param, together with the current warehouse from SDKSupport. It then attaches the session user
 * secret and names the result class that is passed along with the callback.
 */
package com.jalsalia.vswxk.main.controller;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.custom.SDKSupport;
import com.jalsalia.vswxk.main.manager.SessionNormalManager;
import com.jalsalia.vswxk.main.model.reponse.GetSearchFilterResult;
import com.jalsalia.vswxk.main.model.reponse.GetSearchPropertiesResult;
import com.jalsalia.vswxk.main.model.reponse.SearchBrandResult;
import com.jalsalia.vswxk.main.model.request.GetSearchBrandListParam;
import com.jalsalia.vswxk.main.model.request.SearchFilterParam;

/**
 * Singleton with no state. The keyword search requests carry the current warehouse.
 */
public class SearchController {

    private final static SearchController controller = new SearchController();


    public static SearchController getInstance() {
        return controller;
    }

    /**
     * 搜索筛选数据
     */
    public void getSearchFilter(String keyword, String brandStoreSn, String props, String priceStart, String priceEnd, VipAPICallback callback) {
        // The filter and property requests share SearchFilterParam and differ only in endpoint and
        // result class. The brand request uses its own param type with the same six values.
        SearchFilterParam param = new SearchFilterParam(keyword, SDKSupport.getWarehouse(), brandStoreSn, props, priceStart, priceEnd);
        // The warehouse and user secret are read on each call, so a change to either applies from
        // the next request.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/findproduct/search/filter/multiParts", param,
                SessionNormalManager.getUserSercret(), GetSearchFilterResult.class, callback);
    }

    /**
     * 搜索商品属性值
     */
    public void getSearchProperties(String keyword, String brandStoreSn, String props, String priceStart, String priceEnd, VipAPICallback callback) {
        SearchFilterParam param = new SearchFilterParam(keyword, SDKSupport.getWarehouse(), brandStoreSn, props, priceStart, priceEnd);
        AQueryCallbackUtil.get("https://api.shop.example/vsp/findproduct/search/filter/productProperties", param,
                SessionNormalManager.getUserSercret(), GetSearchPropertiesResult.class, callback);
    }

    /**
     * 搜索品牌
     */
    public void getSearchBrandList(String keyword, String brandStoreSn, String props, String priceStart, String priceEnd, VipAPICallback callback) {
        GetSearchBrandListParam param = new GetSearchBrandListParam(keyword, SDKSupport.getWarehouse(), brandStoreSn, props, priceStart, priceEnd);
        AQueryCallbackUtil.get("https://api.shop.example/vsp/findproduct/search/brandStores", param,
                SessionNormalManager.getUserSercret(), SearchBrandResult.class, callback);
    }

}
