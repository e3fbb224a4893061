/*
 * Two suspend form POSTs to caller-supplied URLs share the same nullable-valued field map type.
 * They differ only in the BaseResult payload they parse.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 价格检测与低价毛支撑检测 API。
 */
interface PriceCheckApi {
    /**
     * The payload is nullable, so a successful response may carry no CheckPriceResult.
     */
    @FormUrlEncoded
    @POST
    suspend fun postCheckPrice(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<BaseResult<CheckPriceResult?>>?

    /** 检测是否支撑低价购买的毛 */
    @FormUrlEncoded
    @POST
    suspend fun postCheckSupportTopSale(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<BaseResult<CheckSupportTopSaleResult?>>?
}
