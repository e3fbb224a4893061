/*
 * Declares a Retrofit call that posts form-encoded fields to a caller-supplied URL and returns the
 * common page goods list wrapped in BizResult.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

internal interface CommonPageGoodsListApi {
    @FormUrlEncoded
    @POST
    suspend fun queryCommonPageGoodsList(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<CommonPageGoodsListModel.Result>
}
