/*
 * Declares three form-encoded POST calls whose target is given on each call through @Url. Two
 * return a BaseResult with untyped data, and one parses a VersionUpdateResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.reponse.VersionUpdateResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface VersionUpdateApi {
    /**
     * postForm and postFormAlt build the same kind of request, so only the caller's URL and fields
     * differ.
     */
    @FormUrlEncoded
    @POST
    suspend fun postForm(
        @Url url: String,
        @FieldMap params: Map<String, String>,
    ): BizResult<BaseResult<Any?>>?

    @FormUrlEncoded
    @POST
    suspend fun postFormAlt(
        @Url url: String,
        @FieldMap params: Map<String, String>,
    ): BizResult<BaseResult<Any?>>?

    @FormUrlEncoded
    @POST
    suspend fun checkVersionUpdate(@Url url:String, @FieldMap body:Map<String, String>):
    BizResult<VersionUpdateResult>?


}
