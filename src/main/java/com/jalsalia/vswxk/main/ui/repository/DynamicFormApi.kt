/*
 * BigBrandRepository uses this API. The map type allows no null values, and the response is parsed
 * as a BizResult of MyBaseResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 通用 POST 表单请求 API。
 *
 * URL 由调用方传入，请求体为 form-urlencoded。
 */
interface DynamicFormApi {
    @FormUrlEncoded
    @POST
    suspend fun postForm(
        @Url url: String,
        @FieldMap params: Map<String, String>,
    ): BizResult<MyBaseResult>?
}
