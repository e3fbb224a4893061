/*
 * Retrofit declaration that form-encodes the given map as the body of a POST to the full URL
 * supplied on each call.
 */
package com.jalsalia.vswxk.main.signtaskzone

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface SignTaskService {
    @FormUrlEncoded
    @POST
    suspend fun postBrowseReport(@Url url: String, @FieldMap body: Map<String, String>): BizResult<BaseResult<*>>
}
