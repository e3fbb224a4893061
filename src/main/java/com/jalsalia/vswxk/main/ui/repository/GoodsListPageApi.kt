/*
 * Declares a suspend form POST to a caller-supplied URL, parsed as a BizResult of
 * GoodsListPageResult; a null map value makes Retrofit throw.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.model.reponse.GoodsListPageResult
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface GoodsListPageApi {
    @FormUrlEncoded
    @POST
    suspend fun postForm(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<GoodsListPageResult>?
}
