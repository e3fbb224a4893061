/*
 * A form POST whose full URL overrides the Retrofit base URL; the map type is non-null, so every
 * entry is sent as a form field.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 通用 POST 表单请求，返回 [WxkBrandGoodsListResult]。
 */
interface WxkBrandGoodsListApi {
    @FormUrlEncoded
    @POST
    suspend fun postForm(
        @Url url: String,
        @FieldMap params: Map<String, String>,
    ): BizResult<WxkBrandGoodsListResult>?
}
