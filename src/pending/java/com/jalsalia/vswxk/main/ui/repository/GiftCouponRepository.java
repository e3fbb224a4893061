/*
 * Singleton that builds form parameters for two gift-coupon checks. It sends them through a
 * Retrofit service created from NetCenter on every call and returns the Continuation-style result
 * of the service method.
 */
package com.jalsalia.vswxk.main.ui.repository;

import android.text.TextUtils;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;

public final class GiftCouponRepository {
    public static final GiftCouponRepository INSTANCE = new GiftCouponRepository();

    private GiftCouponRepository() {
    }

    // 默认参数入口：mask 第 2 位置位时商品 id 取空串
    public static Object checkAccountStatusDefault(GiftCouponRepository repository, int source,
                                                   String giftPreGenerateCode, Continuation continuation,
                                                   int mask, Object marker) {
        // Example: mask 2 passes an empty code, which checkAccountStatus then drops, so only
        // source is posted.
        return repository.checkAccountStatus(source, (mask & 2) != 0 ? "" : giftPreGenerateCode, continuation);
    }

    public final Object checkAccountStatus(int source,
                                           String giftPreGenerateCode,
                                           Continuation continuation) {
        PriceCheckApi api = NetCenter.getMRetrofit().create(PriceCheckApi.class);

        LinkedHashMap params = new LinkedHashMap();
        params.put("source", String.valueOf(source));
        // goodsId is added only for a non-empty code, while source is always sent as its decimal
        // string.
        if (!TextUtils.isEmpty(giftPreGenerateCode)) {
            params.put("goodsId", giftPreGenerateCode);
        }
        return api.postCheckPrice("https://api.mall.example/vsp/giftCoupon/account/checkStatus", params, continuation);
    }

    public final Object checkSupportTopSale(Continuation continuation) {
        PriceCheckApi api = NetCenter.getMRetrofit().create(PriceCheckApi.class);
        LinkedHashMap params = new LinkedHashMap();
        // Posts an empty parameter map.
        return api.postCheckSupportTopSale("https://api.mall.example/vsp/giftCoupon/checkSupportTopSale", params, continuation);
    }
}
