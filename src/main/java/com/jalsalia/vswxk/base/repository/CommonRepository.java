/*
 * Singleton that creates a VspApi client from NetCenter's Retrofit instance on every call and
 * hands the given Continuation to the API method, returning whatever that call returns.
 */
package com.jalsalia.vswxk.base.repository;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class CommonRepository {
    public static final CommonRepository INSTANCE = new CommonRepository();

    public final Object fetchList(Continuation $completion){
        return NetCenter.getMRetrofit().create(VspApi.class).getNewUserCenterVersion($completion);
    }

    public final Object submitGoodsPrice(String goodsId, String price, Continuation $completion){
        VspApi api = NetCenter.getMRetrofit().create(VspApi.class);
        // LinkedHashMap keeps goodsId ahead of price in iteration order, and both values go in
        // exactly as passed, null included.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("goodsId", goodsId);
        params.put("price", price);
        return api.getStateSubsidy(params, $completion);
    }

    private CommonRepository() {
    }
}
