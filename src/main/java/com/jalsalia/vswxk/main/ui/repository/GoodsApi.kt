/*
 * Declares Retrofit suspend calls for goods detail, list, share, attribute and group data, and
 * each wraps the parsed body in BizResult. Calls that take @Url let the caller pass the full
 * endpoint. The others fix the endpoint in the annotation, either as an absolute address or as a
 * path resolved against the Retrofit base URL. Requests are form-encoded from a map the caller
 * builds, except the robot check GET and the group list POST, which send no fields.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.GroupResult
import com.jalsalia.vswxk.main.model.reponse.BatchGoodsDetailResult
import com.jalsalia.vswxk.main.model.reponse.GoodsAttributeResult
import com.jalsalia.vswxk.main.model.reponse.GoodsDetailResult
import com.jalsalia.vswxk.main.model.reponse.GoodsListQueryResult
import com.jalsalia.vswxk.main.model.reponse.GoodsMoreOfferResult
import com.jalsalia.vswxk.main.model.reponse.RobotCheckModel
import com.jalsalia.vswxk.main.model.reponse.ShareInfoResult

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * @Description 商品相关Service
 */
internal interface GoodsApi {

    @FormUrlEncoded
    @POST
    suspend fun queryGoodsDetail(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<GoodsDetailResult>

    @FormUrlEncoded
    @POST
    suspend fun queryGoodsMoreOffer(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<GoodsMoreOfferResult>

    /**
     * This is a GET with no form body, so any query must already be part of the URL.
     */
    @GET
    suspend fun queryRobotCheck(
        @Url url: String
    ): BizResult<BaseResult<RobotCheckModel>>

    /**
     * The annotation holds a full address, so this call does not use the Retrofit base URL.
     */
    @FormUrlEncoded
    @POST("https://gateway.mall.example/vsp/goods/queryGoodsShareInfo")
    suspend fun queryGoodsShareInfo(
        @FieldMap map: Map<String, String>
    ): BizResult<ShareInfoResult>

    @FormUrlEncoded
    @POST("https://gateway.mall.example/vsp/route/goodslist")
    suspend fun queryGoodsList(
        @FieldMap map: Map<String, String>
    ): BizResult<GoodsListQueryResult>

    /**
     * The leading slash makes this path replace any path in the base URL instead of being appended
     * to it.
     */
    @POST("/vsp/robot/groupList")
    suspend fun queryGroupList(): BizResult<BaseResult<GroupResult>>

    @FormUrlEncoded
    @POST
    suspend fun queryBatchGoodsDetail(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BatchGoodsDetailResult>

    @FormUrlEncoded
    @POST
    suspend fun queryGoodsAttribute(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<GoodsAttributeResult>

    @FormUrlEncoded
    @POST
    suspend fun queryLookComboShare(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<LookComboShareResult>

    @FormUrlEncoded
    @POST
    suspend fun queryMicroGoodsDetail(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<MicroGoodsDetailResult>

    @FormUrlEncoded
    @POST
    suspend fun queryBaseResult(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BaseResult<Any>>
}
