/*
 * Declares a suspend form POST to a caller-supplied URL with non-null String fields, parsed as a
 * BizResult of CommonGoodsListResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 通用商品列表接口。
 */
interface CommonGoodsListApi {
    @FormUrlEncoded
    @POST
    suspend fun postForm(
        @Url url: String,
        @FieldMap params: Map<String, String>,
    ): BizResult<CommonGoodsListResult>?
}
