/*
 * Declares the two form-encoded POST calls that UserTokenRepository uses. Each takes a full URL
 * and a field map and returns a nullable VmiTokenResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * VMI Token 相关接口
 */
interface VmiTokenApi {

    @FormUrlEncoded
    @POST
    suspend fun postVmiTicket(
        @Url url: String,
        @FieldMap params: Map<String, String>,
    ): BizResult<VmiTokenResult>?

    @FormUrlEncoded
    @POST
    suspend fun postVmiToken(
        @Url url: String,
        @FieldMap params: Map<String, String>,
    ): BizResult<VmiTokenResult>?

}
