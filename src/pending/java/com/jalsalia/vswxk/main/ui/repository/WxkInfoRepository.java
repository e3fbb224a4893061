/*
 * Singleton whose one method creates the lottery-info service from NetCenter and calls
 * fetchLotteryInfo with no parameters, returning its Continuation-style result.
 */
package com.jalsalia.vswxk.main.ui.repository;

import com.jalsalia.vswxk.base.net.NetCenter;

import kotlin.coroutines.Continuation;

public final class WxkInfoRepository {
    public static final WxkInfoRepository INSTANCE = new WxkInfoRepository();

    private WxkInfoRepository() {
    }

    public final Object fetchWxkInfo(Continuation continuation) {
        return NetCenter.getMRetrofit().create(LotteryInfoApi.class).fetchLotteryInfo(continuation);
    }
}
