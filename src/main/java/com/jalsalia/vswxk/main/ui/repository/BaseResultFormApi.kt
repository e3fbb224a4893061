/*
 * Describes one suspend form POST to a caller-supplied URL. Each map entry becomes a form field,
 * and a null value makes Retrofit throw while building the request.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 通用 POST 表单请求，返回 [BizResult] 包裹的 [BaseResult]（data 为泛型 Object）。
 */
interface BaseResultFormApi {
    @FormUrlEncoded
    @POST
    suspend fun postForm(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<BaseResult<Any>>?
}
