/*
 * Declares the Retrofit form-encoded POST endpoints for share info: one generates AI share content
 * and the other queries goods share info. The second has an absolute URL, which Retrofit uses in
 * place of the base URL.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.reponse.ShareInfoResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ShareAiApi {

    @FormUrlEncoded
    @POST("/vsp/goods/generateShareInfo")
    suspend fun generateShareInfo(
        @FieldMap params: Map<String, String>
    ): BizResult<BaseResult<ShareAiGenerateShareInfoRes>>

    @FormUrlEncoded
    @POST("https://api.shop.example/vsp/goods/queryGoodsShareInfoV2")
    suspend fun queryShareInfo(
        @FieldMap params: Map<String, String>
    ): BizResult<ShareInfoResult>
}
