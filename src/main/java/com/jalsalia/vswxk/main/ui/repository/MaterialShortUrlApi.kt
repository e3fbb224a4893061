/*
 * Declares a form-encoded POST that sends one string as the field named request and returns the
 * material short URL result.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.jalsalia.vswxk.main.model.entity.MaterialShortResult

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface MaterialShortUrlApi {

    @POST("goods/queryMaterialLandShortUrl")
    @FormUrlEncoded
    suspend fun queryMaterialShortUrl(@Field("request") request: String): BizResult<MaterialShortResult>
}
