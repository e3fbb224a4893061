/*
 * Posts caller-built form fields to an address given on each call and parses the reply as
 * AdpShareContentResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 分享内容接口（通过动态 URL 请求）
 */
interface ShareContentApi {
    @FormUrlEncoded
    @POST
    suspend fun requestShareContent(
        @Url url: String,
        @FieldMap params: Map<String, String>
    ): BizResult<AdpShareContentResult>
}
