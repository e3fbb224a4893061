/*
 * Declares one form-encoded POST whose address is passed on each call, sending four string fields
 * and returning a BizResult of GenerateShareInfoResult.
 */
package com.jalsalia.vswxk.main.ui.screenshotshare.repository

import app.netresult.BizResult

import com.jalsalia.vswxk.main.ui.screenshotshare.model.GenerateShareInfoResult

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

internal interface GenerateShareInfoApi {

    /**
     * Every field is a String, so callers pass the queryWxQRCode flag as text.
     */
    @FormUrlEncoded
    @POST
    suspend fun generateShareInfo(
        @Url url: String,
        @Field("adCode") adCode: String,
        @Field("goodsId") goodsId: String,
        @Field("landUrl") landUrl: String,
        @Field("queryWxQRCode") queryWxQRCode: String,
    ): BizResult<GenerateShareInfoResult>
}
