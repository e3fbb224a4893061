package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.base.net.NetCenter

object WxkInfoRepository {

    /**
     * Delegates to LotteryInfoApi.fetchLotteryInfo with no request parameters.
     */
    suspend fun fetchWxkInfo() = NetCenter.getMRetrofit().create(LotteryInfoApi::class.java).fetchLotteryInfo()
}
