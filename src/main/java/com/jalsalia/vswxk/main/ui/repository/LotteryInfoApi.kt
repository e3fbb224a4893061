/*
 * Issues a POST with no parameters to a path relative to the Retrofit base URL, parsed as a
 * BaseResult of LotteryInfoResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import app.netresult.BizResult
import retrofit2.http.POST

/**
 * 抽奖信息接口。
 */
interface LotteryInfoApi {
    @POST("luckylottery/userMarketingLotteryInfo")
    suspend fun fetchLotteryInfo(): BizResult<BaseResult<LotteryInfoResult>>?
}
