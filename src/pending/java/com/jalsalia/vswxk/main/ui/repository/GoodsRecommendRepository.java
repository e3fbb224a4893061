/*
 * Singleton with three goods-list requests that share one Retrofit service type and differ only in
 * endpoint. Each one passes the caller's map through unchanged and creates the service on every
 * call.
 */
package com.jalsalia.vswxk.main.ui.repository;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

public final class GoodsRecommendRepository {
    public static final GoodsRecommendRepository INSTANCE = new GoodsRecommendRepository();

    // 供外部访问私有的相似商品请求
    public static final Object accessFetchSimilarGoods(GoodsRecommendRepository repository, HashMap hashMap,
                                                       Continuation continuation) {
        return repository.fetchSimilarGoods(hashMap, continuation);
    }

    public final Object fetchCommonGoods(HashMap map, Continuation continuation) {
        return NetCenter.getMRetrofit()
                .create(CommonGoodsListApi.class)
                .postForm("https://api.mall.example/vsp/goods/getCommonGoodsList", map, continuation);
    }

    private GoodsRecommendRepository() {
    }

    /**
     * Reached from outside only through accessFetchSimilarGoods.
     */
    private final Object fetchSimilarGoods(HashMap hashMap,
                                           Continuation continuation) {
        return NetCenter.getMRetrofit().create(CommonGoodsListApi.class)
                .postForm("https://api.mall.example/vsp/findproduct/trans/similar", hashMap, continuation);
    }

    /**
     * Same service and form call as fetchCommonGoods, sent to the ad goods endpoint.
     */
    public final Object fetchAdGoods(HashMap hashMap, Continuation continuation) {
        return NetCenter.getMRetrofit()
                .create(CommonGoodsListApi.class)
                .postForm("https://api.mall.example/vsp/advert/ad/goods", hashMap, continuation);
    }
}
