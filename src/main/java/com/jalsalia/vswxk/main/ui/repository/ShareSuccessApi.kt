/*
 * Two calls on paths relative to the Retrofit base URL: one is a POST with no fields, the other a
 * form POST whose response is parsed as GoodsShareSuccessDataResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ShareSuccessApi {
    /** 关闭分享成功提示 */
    @POST("share/success/close")
    suspend fun closeShareSuccess(): BizResult<BaseResult<String>>?

    @FormUrlEncoded
    @POST("share/success")
    suspend fun postShareSuccess(
        @FieldMap params: Map<String, String?>,
    ): BizResult<GoodsShareSuccessDataResult>?
}
