/*
 * Wraps the product-search endpoints. Each static method picks a fixed endpoint and a response
 * class, then issues a GET through AQueryCallbackUtil signed with the session user secret, so
 * results reach the caller only through its VipAPICallback. The singleton instance holds no state,
 * and since every method is static it can be called without getInstance.
 */
package com.jalsalia.vswxk.promotion.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.main.manager.SessionNormalManager;
import com.jalsalia.vswxk.main.model.reponse.CategoryTreeResult;
import com.jalsalia.vswxk.main.model.reponse.NavigateResult;
import com.jalsalia.vswxk.main.model.reponse.ProductListResult;
import com.jalsalia.vswxk.main.model.reponse.ShareInforResult;
import com.jalsalia.vswxk.main.model.request.BatchShareParam;
import com.jalsalia.vswxk.main.model.request.ProductListBaseParam;
import com.jalsalia.vswxk.main.model.request.SearchCategoryParam;
import com.jalsalia.vswxk.main.model.request.SearchNavigateNodeParam;
import com.jalsalia.vswxk.main.model.request.ShareInfoParam;

/**
 * 搜索，分类搜索
 */
public class SearchProductManager {
    /**
     * Created eagerly when the class loads; the private constructor below keeps it the only
     * instance.
     */
    private static final SearchProductManager mManager = new SearchProductManager();

    private SearchProductManager() {

    }

    public static SearchProductManager getInstance() {
        return mManager;
    }

    public static void getNavigateLeftData(SearchNavigateNodeParam param, VipAPICallback callBack) {
        String url = "https://api.shop.example/vsp/findproduct/navigate/navigates";
        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), NavigateResult.class, callBack);
    }

    public static void getCategoryRightData(SearchCategoryParam param, VipAPICallback callback) {
        String url = "https://api.shop.example/vsp/findproduct/navigate/category";
        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), CategoryTreeResult.class, callback);
    }

    /**
     * When isSearch is true this uses the keyword-search endpoint, and when false the
     * category-listing endpoint. Both parse into ProductListResult, so one param type and one
     * callback serve either screen.
     */
    public static void getProductList(ProductListBaseParam param, VipAPICallback callback, boolean isSearch){
        String url = isSearch?"https://api.shop.example/vsp/findproduct/search/products":"https://api.shop.example/vsp/findproduct/category/products";
        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), ProductListResult.class, callback);
    }

    public static void getShareInfor(ShareInfoParam param, VipAPICallback callback) {
        String url = "https://api.shop.example/vsp/common/shareinfo";
        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), ShareInforResult.class, callback);
    }

    /**
     * Parses into ShareInforResult like getShareInfor, so callbacks for single and batch share
     * info receive the same response type.
     */
    public static void getBatchShareInfor(BatchShareParam param, VipAPICallback callback) {
        String url = "https://api.shop.example/vsp/findproduct/batchproduct/shareinfo";
        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), ShareInforResult.class, callback);
    }
}
