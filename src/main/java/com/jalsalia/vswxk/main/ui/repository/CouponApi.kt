/*
 * Declares Retrofit suspend calls for coupon and ad data, and each wraps the parsed body in
 * BizResult. Most take the endpoint through @Url, so the caller chooses the address. The ad
 * position and goods check calls fix a relative path that is resolved against the Retrofit
 * instance's base URL. Form fields come from a map the caller builds.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.reponse.CheckGoodsResult
import com.jalsalia.vswxk.main.model.reponse.GetAdPositionDatasResult
import com.jalsalia.vswxk.main.model.reponse.SurprisedCouponResult
import com.jalsalia.vswxk.main.model.requestandresponse.MainCouponModel

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * @Description 优惠券相关Service
 */
internal interface CouponApi {

    /**
     * This call is not form-encoded and takes no fields, so the POST carries only the URL.
     */
    @POST
    suspend fun fetchSurprisedCouponTab(
        @Url url: String
    ): BizResult<SurprisedCouponResult.SurprisedCouponTabResult>


    @FormUrlEncoded
    @POST
    suspend fun submitBaseResult(
        @Url url: String,
        @FieldMap fields: Map<String, String>
    ): BizResult<BaseResult<Any>>

    /**
     * Sends the given map as request headers along with the form fields.
     */
    @FormUrlEncoded
    @POST
    suspend fun fetchCouponCenterAggregation(
        @Url url: String,
        @FieldMap fields: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): BizResult<BaseResult<MainCouponModel.CouponCenterAggregation>>

    @FormUrlEncoded
    @POST("advert/getAdPositionDatas/v2")
    suspend fun queryAdPositionDatas(@FieldMap maps: Map<String, String>):
            BizResult<GetAdPositionDatasResult>

    @FormUrlEncoded
    @POST
    suspend fun querySurprisedCoupon(@Url url: String, @FieldMap map: Map<String, String>):
            BizResult<SurprisedCouponResult>

    @FormUrlEncoded
    @POST("wxkcoupon/checkGoods")
    suspend fun checkGoods(
        @FieldMap map: Map<String, String>
    ): BizResult<CheckGoodsResult>
}
