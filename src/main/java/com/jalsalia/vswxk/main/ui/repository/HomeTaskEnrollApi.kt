package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.model.requestandresponse.HomeTaskEnroll
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 任务报名接口。
 */
interface HomeTaskEnrollApi {
    /**
     * The result's data type is nullable. Null field values are rejected by Retrofit.
     */
    @FormUrlEncoded
    @POST
    suspend fun postForm(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<HomeTaskEnroll.Result?>
}
