package com.jalsalia.vswxk.main.ui.repository;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

/**
 * Singleton that forwards a caller-built request map, unchanged, to the brand goods-list form
 * endpoint through a Retrofit service created per call.
 */
public final class GoodsListRepository {
    public static final GoodsListRepository INSTANCE = new GoodsListRepository();
    /**
     * Alias of INSTANCE; both names refer to the same object.
     */
    public static final GoodsListRepository instance = INSTANCE;

    private GoodsListRepository() {
    }

    public final Object fetchGoodsList(HashMap requestMap,
                                       Continuation continuation) {
        return NetCenter.getMRetrofit().create(WxkBrandGoodsListApi.class)
                .postForm("https://api.mall.example/vsp/wxkBrand/goodsList", requestMap, continuation);
    }
}
