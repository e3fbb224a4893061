/*
 * Retrofit declarations for profit and card-config endpoints, each a suspend call returning a
 * BizResult. Paths are relative to the base URL of the Retrofit instance that creates the service.
 * Some responses wrap their payload in BaseResult, while others use dedicated result types.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ProfitApi {
    /**
     * The two config queries take no parameters and are not form-encoded, so they send no fields.
     */
    @POST("goodslist/realtimeCardConfig")
    suspend fun queryRealtimeCardConfig(): BizResult<RealtimeCardConfigResult>

    @POST("goodslist/userLifeCouponCardConfig")
    suspend fun queryUserLifeCouponCardConfig(): BizResult<BaseResult<RealtimeCardConfig4UserLifeCoupon>>

    @FormUrlEncoded
    @POST("goodslist/realtimeCardV3")
    suspend fun queryRealtimeCard(@FieldMap map: Map<String, String>): BizResult<RealTimeCardResult>

    @FormUrlEncoded
    @POST("marketing/receiveProfitGift")
    suspend fun receiveProfitGift(@FieldMap map: Map<String, String>): BizResult<BaseResult<OfficialGiftProfitObj>>

    @FormUrlEncoded
    @POST("giftCoupon/queryCreationResult")
    suspend fun queryCreationResult(@FieldMap map: Map<String, String>): BizResult<BaseResult<GiftCreationResultData>>

    @FormUrlEncoded
    @POST("marketing/getUserLifeProfit")
    suspend fun queryUserLifeProfit(@FieldMap map: Map<String, String>): BizResult<BaseResult<UserLifeProfit>>
}
