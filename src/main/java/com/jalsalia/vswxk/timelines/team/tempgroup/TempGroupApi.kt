/*
 * Declares the Retrofit service for a temporary group's network calls: loading details, sending
 * and pulling messages, submitting read status, and fetching a banner, a goods list and a common
 * string. Every call is a suspend, form-encoded POST whose full address is supplied at call time
 * through the Url parameter and whose body fields come from the params map, so the caller chooses
 * both the endpoint and the field names.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.reponse.CommonStringResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupBannerResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupDetail
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupGoodsListResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupMessagePullResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupMessageSendResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupReadSubmitResult
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

internal interface TempGroupApi {

    @FormUrlEncoded
    @POST
    suspend fun getTempGroupDetail(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<BaseResult<TempGroupDetail>>

    @FormUrlEncoded
    @POST
    suspend fun sendMessage(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<BaseResult<TempGroupMessageSendResult>>

    @FormUrlEncoded
    @POST
    suspend fun pullMessages(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<BaseResult<TempGroupMessagePullResult>>

    @FormUrlEncoded
    @POST
    suspend fun submitReadStatus(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<BaseResult<TempGroupReadSubmitResult>>

    @FormUrlEncoded
    @POST
    suspend fun getBanner(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<BaseResult<TempGroupBannerResult>>

    @FormUrlEncoded
    @POST
    suspend fun getGoodsList(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<BaseResult<TempGroupGoodsListResult>>

    /**
     * The other six methods wrap their payload in BaseResult inside BizResult, while this one
     * returns BizResult of CommonStringResult directly, so its callers unwrap one level fewer.
     */
    @FormUrlEncoded
    @POST
    suspend fun requestCommonString(
        @Url url: String,
        @FieldMap params: Map<String, String?>,
    ): BizResult<CommonStringResult>
}
