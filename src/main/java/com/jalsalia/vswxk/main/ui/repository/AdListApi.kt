/*
 * Declares a suspend form POST whose full URL comes from the caller, with the response parsed as a
 * BizResult of AdListInfoResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.model.reponse.AdListInfoResult
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface AdListApi {
    @FormUrlEncoded
    @POST
    suspend fun postForm(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<AdListInfoResult>?
}
