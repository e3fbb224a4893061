/*
 * Retrofit interface that POSTs form-encoded fields to a URL supplied per call and returns a
 * nullable BizResult wrapping a nullable commission goods list result.
 */
package com.jalsalia.vswxk.table.ui.repository

import com.jalsalia.vswxk.main.model.requestandresponse.CommissionGoodsListModel
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 凭佣金skill 接口
 */
interface CommissionGoodsApi {

    @FormUrlEncoded
    @POST
    suspend fun fetchCommissionGoodsList(
        @Url url: String,
        @FieldMap params: Map<String, String>
    ): BizResult<CommissionGoodsListModel.Result?>?
}
