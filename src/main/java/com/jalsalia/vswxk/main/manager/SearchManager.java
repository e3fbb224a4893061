/*
 * Sends search and product-lookup requests, each through a static method that pairs one endpoint
 * with a request parameter and a result type. The asynchronous calls go through
 * ApiRequestUtil.getRequest with a result class and a callback that wraps the caller's Function2.
 * The synchronous calls go through ApiClient.requestSync, block, return the parsed BaseResult and
 * throw RequestsException. The three hot-word methods all end in getHotWordsByKeyword and differ
 * only in the keyword they pass.
 */
package com.jalsalia.vswxk.main.manager;

import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.api.ApiClient;
import com.synerel.sdk.api.ApiResultCallback;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.RequestsException;
import com.synerel.sdk.api.SuccessNullableApiResultCallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.main.model.entity.GetFilterPropsResult;
import com.jalsalia.vswxk.main.model.entity.SearchBrandStoreEntity;
import com.jalsalia.vswxk.main.model.entity.SearchFilterPanelEntity;
import com.jalsalia.vswxk.main.model.reponse.EntryWordResult;
import com.jalsalia.vswxk.main.model.reponse.GoodsListHeadInfoResult;
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult;
import com.jalsalia.vswxk.main.model.reponse.SuggestWordsResult;
import com.jalsalia.vswxk.main.model.request.GetFilterPropsParam;
import com.jalsalia.vswxk.main.model.request.GetHotWordsParam;
import com.jalsalia.vswxk.main.model.request.SearchBrandStoresParam;
import com.jalsalia.vswxk.main.model.request.SearchEntryWordParam;
import com.jalsalia.vswxk.main.model.request.SearchFilterPanelParam;
import com.jalsalia.vswxk.main.model.request.SuggestWordsParam;
import com.synerel.sdk.api.BaseApiCallback;
import kotlin.jvm.functions.Function2;
import com.synerel.sdk.api.VipAPIStatus;

public class SearchManager {
    private final static SearchManager instance = new SearchManager();

    /**
     * The caller's callback goes straight to getRequest, and the response is parsed as
     * EntryWordResult.
     */
    public static void searchEntryWord(SearchEntryWordParam param, BaseApiCallback entry) {
        ApiRequestUtil.getRequest("https://mapi.shop.example/shop-mobile/rest/shopping/search/entryword/v1", param, EntryWordResult.class, entry);
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type
     * BaseResult<GetFilterPropsResult> at run time, so Gson parses the data field as
     * GetFilterPropsResult instead of a raw map.
     */
    public static BaseResult getFilterProps(GetFilterPropsParam param) throws RequestsException {
        return ApiClient.requestSync("https://api.affiliate.example/vsp/findproduct/getFilterProps", param,
                        new TypeToken<BaseResult<GetFilterPropsResult>>() {
                }.getType(), null);
    }

    /**
     * The id list string travels in a SuggestWordsParam, the same parameter type suggestWords uses
     * for its keyword, and the result is parsed as GoodsListHeadInfoResult.
     */
    public static void getGoodsListHeadInfo(String goodsIdListStr, Function2 action) {
        ApiRequestUtil.getRequest("https://api.affiliate.example/vsp/findproduct/getGoodsListHeadInfo", new SuggestWordsParam(goodsIdListStr), GoodsListHeadInfoResult.class, new ApiResultCallback(action));
    }

    /**
     * 商详页搜索热词：the hot words asked for with the goods' product id.
     */
    public static void requestDetailHotWord(String productId,
                                            Function2<? super HotWordAndSearchDiscoverResult, ? super VipAPIStatus, kotlin.Unit> action) {
        // This is getHotWordsByKeyword with the product id in the keyword slot.
        getHotWordsByKeyword(productId, action);
    }

    /**
     * 搜索热词
     */
    public static void getHotWords(Function2<? super HotWordAndSearchDiscoverResult, ? super VipAPIStatus, kotlin.Unit> action) {
        // Passes a null keyword to the shared hot-word request.
        getHotWordsByKeyword(null, action);
    }

    /**
     * 搜索热词
     */
    public static void getHotWordsByKeyword(String keyword, Function2<? super HotWordAndSearchDiscoverResult, ? super VipAPIStatus, kotlin.Unit> action) {
        // The raw cast drops the wildcard generics so that action fits the ApiResultCallback
        // constructor. The response is parsed as HotWordAndSearchDiscoverResult, the type that
        // action's first parameter accepts.
        ApiRequestUtil.getRequest("https://api.affiliate.example/vsp/findproduct/getHotWords", new GetHotWordsParam(keyword), HotWordAndSearchDiscoverResult.class, new ApiResultCallback((Function2) action));
    }

    /**
     * Blocks like getFilterProps does; here the TypeToken makes the data field a
     * SearchBrandStoreEntity.
     */
    public static BaseResult searchBrandStores(SearchBrandStoresParam param) throws RequestsException {
        return ApiClient.requestSync("https://api.affiliate.example/vsp/findproduct/search/brandStores/v2", param,
                        new TypeToken<BaseResult<SearchBrandStoreEntity>>() {
                        }.getType(), null);
    }

    /**
     * Blocks; the data field is parsed as SearchFilterPanelEntity.
     */
    public static BaseResult searchFilterPanel(SearchFilterPanelParam param) throws RequestsException {
        return ApiClient.requestSync("https://api.affiliate.example/vsp/findproduct/leafCategoryShowTreeAttr", param,
                        new TypeToken<BaseResult<SearchFilterPanelEntity>>() {
                        }.getType(), null);
    }

    /**
     * Unlike the other asynchronous calls here, this wraps action in a
     * SuccessNullableApiResultCallback rather than an ApiResultCallback.
     */
    public static void suggestWords(String goodsNameKeyWord, Function2 action) {
        ApiRequestUtil.getRequest("https://api.affiliate.example/vsp/findproduct/suggestWords", new SuggestWordsParam(goodsNameKeyWord), SuggestWordsResult.class, new SuccessNullableApiResultCallback(action));
    }

}
