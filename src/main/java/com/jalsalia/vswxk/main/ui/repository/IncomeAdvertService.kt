/*
 * Declares two suspend form-POST endpoints whose paths are relative to the Retrofit base URL. They
 * return the commission-apply advert and the income-page advert data wrapped in BizResult, and
 * callers pass all fields as one string map.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface IncomeAdvertService {
    @FormUrlEncoded
    @POST("advert/getCommApplyAdvert")
    suspend fun fetchCommApplyAdvert(@FieldMap params: Map<String, String>): BizResult<IncomeAdvertResult>

    @FormUrlEncoded
    @POST("advert/getIncomePageAdvertData")
    suspend fun fetchIncomePageAdvertData(@FieldMap params: Map<String, String>): BizResult<IncomePageMultiAdResult>
}
