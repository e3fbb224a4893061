/*
 * Fetches the ranking list. Each call creates a Retrofit service from NetCenter's shared instance
 * and posts form fields to it. The BizResult comes back unchanged.
 */
package com.jalsalia.vswxk.main.ui.presenter

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.entity.RankListEntity
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Raw network data fetcher. Wraps the Retrofit call for the ranking list.
 */
class RankListFetcher {

    private interface RankListApi {
        @FormUrlEncoded
        @POST("https://api.shop.example/vsp/goodslist/getRankingList")
        suspend fun getRankingList(
            @FieldMap map: Map<String, String>
        ): BizResult<BaseResult<RankListEntity>>
    }

    /**
     * 0 sends an empty form. Any other value, for example 1, sends isBarragePage=1.
     */
    suspend fun fetchRankList(isBarragePage: Int = 0): BizResult<BaseResult<RankListEntity>> {
        val api = NetCenter.getMRetrofit().create(RankListApi::class.java)
        val map = mutableMapOf<String, String>().apply {
            if (isBarragePage != 0) {
                put("isBarragePage", isBarragePage.toString())
            }
        }
        return api.getRankingList(map)
    }
}
