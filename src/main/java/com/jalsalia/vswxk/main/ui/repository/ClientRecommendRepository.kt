/*
 * Fetches recommended coupons and a paged goods list by building form parameter maps and posting
 * them through a private Retrofit service created from the shared NetCenter instance. Paging state
 * lives here: pageNo and the offset set through setActualOffset are read on every goods request,
 * so callers must update them before the next call. The goods response carries its own
 * actualOffset and end flag. The busy flag can be read from outside but only changed inside the
 * class.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import java.io.Serializable
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

// 客户端推荐数据 Repo（优惠券 + 商品分页）
class ClientRecommendRepository {

    var pageNo: Int = 1
    private val pageSize: String = "20"
    /**
     * Starts at -1 and is sent unchanged with every goods request until setActualOffset replaces
     * it.
     */
    private var actualOffset: Int = -1

    var busy: AtomicBoolean = AtomicBoolean()
        private set

    fun setActualOffset(value: Int) {
        actualOffset = value
    }

    /**
     * Each id is added only when it is non-empty, so a null or blank argument leaves the field out
     * instead of sending an empty value.
     */
    suspend fun fetchCouponList(
        b2cUserId: String?,
        selectedActivityIds: String?
    ): BizResult<BaseResult<ClientRecommendCouponResponse>> {
        val service = NetCenter.getMRetrofit().create(RecommendService::class.java)
        val params = HashMap<String, String>()
        if (!b2cUserId.isNullOrEmpty()) params["b2cUserId"] = b2cUserId
        if (!selectedActivityIds.isNullOrEmpty()) params["selectedActivityIds"] = selectedActivityIds
        return service.fetchCouponList(params)
    }

    suspend fun fetchGoodsList(
        b2cUserId: String?,
        topShowGoodsId: String?,
        requestedPageSize: String = ""
    ): BizResult<BaseResult<ClientRecommendGoodsListResponse>> {
        val service = NetCenter.getMRetrofit().create(RecommendService::class.java)
        val params = HashMap<String, String>()
        params["pageNo"] = pageNo.toString()
        // An empty string is the default argument, so fetchGoodsList(id, null) sends pageSize=20,
        // while passing "40" sends 40.
        params["pageSize"] = if (requestedPageSize.isNotEmpty() && requestedPageSize.length > 0) {
            requestedPageSize
        } else pageSize
        params["scene"] = "16"
        params["actualOffset"] = actualOffset.toString()
        if (!b2cUserId.isNullOrEmpty()) params["b2cUserId"] = b2cUserId
        if (!topShowGoodsId.isNullOrEmpty()) params["topShowGoodsId"] = topShowGoodsId
        return service.fetchGoodsList(params)
    }

    /**
     * Both endpoints use absolute URLs, so Retrofit ignores the base URL of the shared instance
     * for these two calls.
     */
    private interface RecommendService {
        @FormUrlEncoded
        @POST("https://api.union.synerel.com/vsp/userCustomer/clientPromotionSuggestionPageInfo")
        suspend fun fetchCouponList(@FieldMap params: Map<String, String>): BizResult<BaseResult<ClientRecommendCouponResponse>>

        @FormUrlEncoded
        @POST("https://api.union.synerel.com/vsp/userCustomer/clientPromotionSuggestion")
        suspend fun fetchGoodsList(@FieldMap params: Map<String, String>): BizResult<BaseResult<ClientRecommendGoodsListResponse>>
    }

    class ClientRecommendCouponResponse : Serializable {
        var couponList: List<ListWxkCouponRspModel.ListItemWxkCouponModel>? = null
    }

    class ClientRecommendGoodsListResponse : Serializable {
        var marketingInfoData: String? = ""
        var end: Boolean = false
        var list: List<GoodsListQueryEntity.GoodsListItemVo>? = null
        /**
         * Defaults to -1, the same value as the repository's initial offset.
         */
        var actualOffset: Int = -1
    }
}
