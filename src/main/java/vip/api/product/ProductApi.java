/*
 * Each static method sends one product-related request to a fixed endpoint through ApiRequestUtil.
 * It passes the request parameter object and the user secret map from RequestUtils, and names the
 * result class the response is bound to for the callback. The methods that expect
 * ProductListResultV2 pass a Gson with SearchJsonDeserializer registered for AbsMixStreamItem, so
 * fields of that type go through it. requestProductListV3 can also strip pageNo from the
 * parameters before posting.
 */
package vip.api.product;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.main.manager.RequestUtils;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.reponse.CategoryTreeResult;
import com.jalsalia.vswxk.main.model.reponse.NavigateResult;
import com.jalsalia.vswxk.main.model.reponse.ProductListResult;
import com.jalsalia.vswxk.main.model.reponse.ProductListResultV2;
import com.jalsalia.vswxk.main.model.reponse.ShareInforResult;
import com.jalsalia.vswxk.main.model.request.BatchShareParam;
import com.jalsalia.vswxk.main.model.request.FirstGoodsCatRankParam;
import com.jalsalia.vswxk.main.model.request.ProductListBaseParam;
import com.jalsalia.vswxk.main.model.request.ProductListSearchParam;
import com.jalsalia.vswxk.main.model.request.SearchCategoryParam;
import com.jalsalia.vswxk.main.model.request.SearchNavigateNodeParam;
import com.jalsalia.vswxk.main.model.request.ShareInfoParam;
import com.jalsalia.vswxk.promotion.ui.deserializer.SearchJsonDeserializer;

import java.util.TreeMap;

public class ProductApi {

    private static final ProductApi INSTANCE = new ProductApi();

    private ProductApi() {

    }

    /**
     * Returns the eagerly built singleton. The request methods are static and do not use it.
     */
    public static ProductApi getInstance() {
        return INSTANCE;
    }

    /**
     * 获取分享信息
     */
    public static void requestShareInfo(ShareInfoParam requestParam, BaseApiCallback callback) {
        // Unlike the other methods here, this one goes through requestWithParams, not
        // getRequestWithMap.
        ApiRequestUtil.requestWithParams("https://api.shop.example/vsp/common/shareinfo", requestParam, RequestUtils.getUserSecretMap(), ShareInforResult.class, callback);
    }

    /**
     * 获取分享信息
     */
    public static void requestBatchShareInfo(BatchShareParam requestParam, BaseApiCallback callback) {
        // Same result class as requestShareInfo, but it uses the batch endpoint and a
        // BatchShareParam.
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/findproduct/batchproduct/shareinfo", requestParam, RequestUtils.getUserSecretMap(), ShareInforResult.class, callback);
    }

    /**
     * 获取类目导航
     */
    public static void requestCategoryTree(SearchCategoryParam requestParam, BaseApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/findproduct/navigate/category", requestParam, RequestUtils.getUserSecretMap(), CategoryTreeResult.class, callback);
    }

    /**
     * 获取商品列表
     * @param isSearch 是否搜索
     */
    public static void requestProductList(ProductListBaseParam requestParam, BaseApiCallback callback, boolean isSearch) {
        // isSearch selects between the search and category endpoints. Both responses bind to
        // ProductListResult.
        String url = isSearch ? "https://api.shop.example/vsp/findproduct/search/products" : "https://api.shop.example/vsp/findproduct/category/products";
        ApiRequestUtil.getRequestWithMap(url, requestParam, RequestUtils.getUserSecretMap(), ProductListResult.class, callback);
    }

    /**
     * 获取商品列表
     */
    public static void requestProductListV3(ProductListBaseParam requestParam, BaseApiCallback callback) {
        String url = "https://api.shop.example/vsp/findproduct/search/products/v3";
        // A new Gson is built on each call. Its registered deserializer handles AbsMixStreamItem
        // values in the ProductListResultV2 response.
        Gson gson = new GsonBuilder().registerTypeAdapter(AbsMixStreamItem.class, new SearchJsonDeserializer()).create();
        // 搜索翻页
        if(requestParam instanceof ProductListSearchParam
                && ((ProductListSearchParam)requestParam).omitPageNo) {
            // Only a ProductListSearchParam with omitPageNo set takes this path. Its params map
            // from SignedParams is copied into a TreeMap, which keeps keys sorted, and pageNo is
            // removed. The reduced map is wrapped in a new SignedParams with the same secret map,
            // and that is what gets posted.
            SignedParams signedParams = new SignedParams(requestParam, RequestUtils.getUserSecretMap());
            TreeMap treeMap = new TreeMap(signedParams.params);
            treeMap.remove("pageNo");
            ApiRequestUtil.postRequestWithRequest(url, new SignedParams(treeMap, RequestUtils.getUserSecretMap()), ProductListResultV2.class, callback, gson);
        }else {
            // Otherwise the parameter object is posted as is, with the same Gson.
            ApiRequestUtil.postRequest(url, requestParam, RequestUtils.getUserSecretMap(), ProductListResultV2.class, gson, callback);
        }
    }

    /**
     * 获取导航信息
     */
    public static void requestNavigates(SearchNavigateNodeParam requestParam, BaseApiCallback callback) {
        // The response is bound to NavigateResult.
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/findproduct/navigate/navigates", requestParam, RequestUtils.getUserSecretMap(), NavigateResult.class, callback);
    }

    /***
     * 搜索类目分析
     */
    public static void requestFirstGoodsCatRank(FirstGoodsCatRankParam requestParam, BaseApiCallback callback) {
        // Uses the same Gson setup as requestProductListV3 because this endpoint also returns
        // ProductListResultV2.
        Gson gson = new GsonBuilder().registerTypeAdapter(AbsMixStreamItem.class, new SearchJsonDeserializer()).create();
        ApiRequestUtil.postRequest("https://api.shop.example/vsp/findproduct/search/firstGoodsCatRank", requestParam, RequestUtils.getUserSecretMap(), ProductListResultV2.class, gson, callback);
    }
}
