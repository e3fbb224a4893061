/*
 * Wraps coupon, ad-position and subscription requests as suspend functions. Each one creates a
 * CouponApi proxy from NetCenter's Retrofit instance, fills a map of string parameters and returns
 * the BizResult unchanged, so the caller handles success and failure. No state is kept between
 * calls, so they can run in any order. Some calls target a full URL instead of a path, and the
 * aggregation call also sends a header map.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.base.utils.CashPageLoginState
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.RankingListConfig
import com.jalsalia.vswxk.main.model.reponse.CheckGoodsResult
import com.jalsalia.vswxk.main.model.reponse.GetAdPositionDatasResult
import com.jalsalia.vswxk.main.model.reponse.SurprisedCouponResult
import com.jalsalia.vswxk.main.model.requestandresponse.MainCouponModel
import device.DeviceInfo2
import app.netresult.BizResult

object CouponRepository {

    /**
     * The platform is fixed to "1". The app home version and the string form of the ranking-list
     * switch are read from global config on each call, so a config change applies to the next
     * request.
     */
    suspend fun loadPositionCards(positionId: String): BizResult<GetAdPositionDatasResult>{
        val api = NetCenter.getMRetrofit().create(CouponApi::class.java)
        val params = mutableMapOf<String, String>()
        params["positionId"] = positionId
        params["platform"] = "1"
        params["appHomeVersion"] = AppGlobalConfig.appHomeVersion
        params["convertSize"] = RankingListConfig.getRankingListSwitch().toString()
        return api.queryAdPositionDatas(params)
    }

    suspend fun submitCoupon(code: String,activityId: String,couponNoStr:String): BizResult<CheckGoodsResult>{
        val api: CouponApi = NetCenter.getMRetrofit().create(CouponApi::class.java)
        val queryParams = mutableMapOf<String, String>()
        // The user's code goes under the key "content". No argument is checked, so empty strings
        // are sent as empty values.
        queryParams["content"] = code
        queryParams["couponNo"] = couponNoStr
        queryParams["activityId"] = activityId
        return api.checkGoods(queryParams)
    }

    suspend fun getCouponAggregation(): BizResult<BaseResult<MainCouponModel.CouponCenterAggregation>> {
        val api = NetCenter.getMRetrofit().create(CouponApi::class.java)
        val urlParam = mutableMapOf<String, String>()
        // The device id and the login token are read on every call and sent as a query parameter
        // and a "vip-tank" header.
        urlParam["mars_cid"] = DeviceInfo2.getMid()
        val headerParams = mapOf("vip-tank" to CashPageLoginState.getTankToken())
        return api.fetchCouponCenterAggregation("https://api.mall.example/vsp/couponcenter/aggregation", urlParam, headerParams)
    }

    suspend fun getCouponList(prefix: String,apiParams: Map<String, String>,pageStart: String): BizResult<SurprisedCouponResult> {
        val api = NetCenter.getMRetrofit().create(CouponApi::class.java)
        val urlParams = mutableMapOf<String, String>()
        urlParams["code"] = prefix
        urlParams["pageStart"] = pageStart
        urlParams["isQuickShare"] = "0"
        urlParams["returnSpecifyId"] = "0"
        urlParams["pageSize"] = "10"
        // putAll runs after the defaults are set, so any key in apiParams overrides them. For
        // example, apiParams holding pageSize "20" replaces the default "10".
        urlParams.putAll(apiParams)
        return api.querySurprisedCoupon("https://api.mall.example/vsp/wxkcoupon/list", urlParams)
    }

    suspend fun subscribeCoupon(activityId: String?, subscribeId: String?): BizResult<BaseResult<Any>>?  {
        val api = NetCenter.getMRetrofit().create(CouponApi::class.java)
        val params = mutableMapOf<String, String>()
        // Null arguments become empty strings, so both keys are always present in the request.
        params.put("activityId", activityId ?: "")
        params.put("subscribe", subscribeId ?: "")
        return api.submitBaseResult("https://api.mall.example/vsp/wxkcoupon/subscribe", params)
    }

    suspend fun getTabInfo(): BizResult<SurprisedCouponResult.SurprisedCouponTabResult> {
        val api = NetCenter.getMRetrofit().create(CouponApi::class.java)
        val url = "https://api.mall.example/vsp/wxkcoupon/getTabInfoV2"
        return api.fetchSurprisedCouponTab(url)
    }
}
