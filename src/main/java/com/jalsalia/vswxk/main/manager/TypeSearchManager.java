/*
 * Singleton for the category search screens: brand lists, recommended brands, product counts,
 * filter groups and product property values. Every method sends a GET with a signing map freshly
 * built by SessionNormalManager.getUserSercret. Each request therefore carries the user secret the
 * session holds at call time, or a null value when no user is logged in.
 */
package com.jalsalia.vswxk.main.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.main.model.reponse.GetTypeSearchFilterResult;
import com.jalsalia.vswxk.main.model.reponse.GetTypeSearchProductCountResult;
import com.jalsalia.vswxk.main.model.reponse.GetTypeSearchPropertiesResult;
import com.jalsalia.vswxk.main.model.reponse.TypeSearchBrandResult;
import com.jalsalia.vswxk.main.model.request.GetSearchProductCountParam;
import com.jalsalia.vswxk.main.model.request.GetTypeSearchBrandListParam;
import com.jalsalia.vswxk.main.model.request.GetTypeSearchFilterParam;
import com.jalsalia.vswxk.main.model.request.GetTypeSearchPropertiesParam;
import com.jalsalia.vswxk.main.model.request.RecommendBrandListParam;

/**
 * 全部分类管理类
 */

public class TypeSearchManager {

    private static final TypeSearchManager mManager = new TypeSearchManager();

    public static TypeSearchManager getInstance() {
        return mManager;
    }

    /**
     * 全部分类品牌
     */
    public void getTypeSearchBrandList(GetTypeSearchBrandListParam param, VipAPICallback callBack) {
        // Brands for a category are parsed as TypeSearchBrandResult.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/findproduct/category/brandStores", param,
                SessionNormalManager.getUserSercret(), TypeSearchBrandResult.class, callBack);
    }

    /**
     * 获取推荐品牌
     */
    public void getRecommendBrandList(RecommendBrandListParam param, VipAPICallback callback) {
        // Recommended brands use TypeSearchBrandResult like the full brand list, so one parse
        // model serves both responses.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/findproduct/category/recommandBrandStores", param,
                SessionNormalManager.getUserSercret(),
                TypeSearchBrandResult.class,
                callback);
    }

    /**
     * 获取商品数量
     */
    public void getProductCount(GetSearchProductCountParam param, VipAPICallback callback) {
        // Fetches only the number of products matching the given filter parameters, parsed as
        // GetTypeSearchProductCountResult.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/findproduct/category/filter/productCount", param,
                SessionNormalManager.getUserSercret(), GetTypeSearchProductCountResult.class,
                callback);
    }

    /**
     * 获取筛选数据
     */
    public void getTypeSearchFilter(GetTypeSearchFilterParam param, VipAPICallback callback) {
        // Loads the filter sections in one multi-part request, parsed as
        // GetTypeSearchFilterResult.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/findproduct/category/filter/multiParts", param,
                SessionNormalManager.getUserSercret(), GetTypeSearchFilterResult.class,
                callback);
    }

    /**
     * 获取品牌商品属性值
     */
    public void getTypeSearchProperties(GetTypeSearchPropertiesParam param, VipAPICallback callback) {
        // Loads product property values for the chosen filter, parsed as
        // GetTypeSearchPropertiesResult.
        AQueryCallbackUtil.get("https://api.shop.example/vsp/findproduct/category/filter/productProperties", param,
                SessionNormalManager.getUserSercret(), GetTypeSearchPropertiesResult.class,
                callback);
    }
}
