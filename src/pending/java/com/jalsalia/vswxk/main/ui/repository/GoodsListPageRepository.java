/*
 * Singleton that posts the goods-list page info request. It builds the form map from up to four
 * ids and sends it through a Retrofit service created from NetCenter on each call.
 */
package com.jalsalia.vswxk.main.ui.repository;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class GoodsListPageRepository {
    public static final GoodsListPageRepository INSTANCE = new GoodsListPageRepository();

    private GoodsListPageRepository() {
    }

    // 默认参数入口：mask 第 4 位置位时 goodsListId 取空串
    public static Object fetchGoodsListPageInfoDefault(GoodsListPageRepository repository, String goodsListPageId,
                                                       String brandId, String launchId, String goodsListId,
                                                       Continuation continuation, int mask, Object marker) {
        // Only goodsListId has a default here: mask 8 replaces it with an empty string, which
        // fetchGoodsListPageInfo then leaves out, and no other bit of mask is checked.
        return repository.fetchGoodsListPageInfo(goodsListPageId, brandId, launchId,
                (mask & 8) != 0 ? "" : goodsListId, continuation);
    }

    public final Object fetchGoodsListPageInfo(String goodsListPageId, String brandId,
                                               String launchId, String goodsListId,
                                               Continuation continuation) {
        GoodsListPageApi api = NetCenter.getMRetrofit().create(GoodsListPageApi.class);
        Map params = new LinkedHashMap();
        // Each id is added only when non-null and non-empty, so a call with all four empty posts
        // an empty map; keys keep the insertion order of the LinkedHashMap.
        if (goodsListPageId != null && goodsListPageId.length() != 0) {
            params.put("goodsListPageId", goodsListPageId);
        }
        if (brandId != null && brandId.length() != 0) {
            params.put("brandId", brandId);
        }
        if (launchId != null && launchId.length() != 0) {
            params.put("launchId", launchId);
        }
        if (goodsListId != null && goodsListId.length() != 0) {
            params.put("goodsListId", goodsListId);
        }
        return api.postForm("https://api.mall.example/vsp/goodslist/pageInfo", params, continuation);
    }
}
