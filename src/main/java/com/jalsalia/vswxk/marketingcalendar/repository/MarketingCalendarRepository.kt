/*
 * Wraps four form-encoded POST calls for the marketing calendar behind suspend functions. Each
 * load function builds the private MarketingCalendarApi from NetCenter.getMRetrofit() and passes
 * its arguments straight through as form fields. The wrapped BizResult<BaseResult<...>> comes back
 * unchanged, with no unwrapping or checking here. The object holds no state, so the calls may come
 * in any order, but as suspend functions they must run inside a coroutine.
 */
package com.jalsalia.vswxk.marketingcalendar.repository

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.marketingcalendar.model.ActivityViewFilterData
import com.jalsalia.vswxk.marketingcalendar.model.ActivityViewListData
import com.jalsalia.vswxk.marketingcalendar.model.MarketingCalendarDetailData
import com.jalsalia.vswxk.marketingcalendar.model.MarketingCalendarListData
import app.netresult.BizResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object MarketingCalendarRepository {

    /**
     * Endpoint：
     * - getCalendarList
     * - getActivityViewList
     * - getActivityViewFilterOptions
     * - getCalendarDetail
     */
    suspend fun loadCalendarList(startTime: String, endTime: String): BizResult<BaseResult<MarketingCalendarListData>> {
        // create is called on every load, so each request builds the API proxy anew; nothing is
        // cached in this object between calls.
        return NetCenter.getMRetrofit().create(MarketingCalendarApi::class.java)
            .getCalendarList(startTime, endTime)
    }

    /**
     * statusFilter, typeFilter and offset go out as three form fields of the same names, with the
     * Int values sent as their decimal text.
     */
    suspend fun loadActivityViewList(statusFilter: Int, typeFilter: String, offset: Int): BizResult<BaseResult<ActivityViewListData>> {
        return NetCenter.getMRetrofit().create(MarketingCalendarApi::class.java)
            .getActivityViewList(statusFilter, typeFilter, offset)
    }

    /**
     * Only statusFilter is sent, so the options returned can depend on status alone and not on any
     * type filter the caller holds.
     */
    suspend fun loadFilterOptions(statusFilter: Int): BizResult<BaseResult<ActivityViewFilterData>> {
        return NetCenter.getMRetrofit().create(MarketingCalendarApi::class.java)
            .getActivityViewFilterOptions(statusFilter)
    }

    /**
     * date is forwarded as given and its format is not checked here, so the caller must supply the
     * form the server expects.
     */
    suspend fun loadCalendarDetail(date: String): BizResult<BaseResult<MarketingCalendarDetailData>> {
        return NetCenter.getMRetrofit().create(MarketingCalendarApi::class.java)
            .getCalendarDetail(date)
    }

    private interface MarketingCalendarApi {
        // 活动日历列表：POST /vsp/marketingCalendar/getCalendarList
        @FormUrlEncoded
        @POST("https://api.mall.example/vsp/marketingCalendar/getCalendarList")
        suspend fun getCalendarList(
            @Field("startTime") startTime: String,
            @Field("endTime") endTime: String
        ): BizResult<BaseResult<MarketingCalendarListData>>

        // 营销活动视图：POST /vsp/marketingCalendar/getActivityViewList
        @FormUrlEncoded
        @POST("https://api.mall.example/vsp/marketingCalendar/getActivityViewList")
        suspend fun getActivityViewList(
            @Field("statusFilter") statusFilter: Int,
            @Field("typeFilter") typeFilter: String,
            @Field("offset") offset: Int
        ): BizResult<BaseResult<ActivityViewListData>>

        // 营销活动筛选条件集合：POST /vsp/marketingCalendar/getActivityViewFilterOptions
        @FormUrlEncoded
        @POST("https://api.mall.example/vsp/marketingCalendar/getActivityViewFilterOptions")
        suspend fun getActivityViewFilterOptions(
            @Field("statusFilter") statusFilter: Int
        ): BizResult<BaseResult<ActivityViewFilterData>>

        // 日历上某一天的活动展示：POST /vsp/marketingCalendar/getCalendarDetail
        @FormUrlEncoded
        @POST("https://api.mall.example/vsp/marketingCalendar/getCalendarDetail")
        suspend fun getCalendarDetail(
            @Field("date") date: String
        ): BizResult<BaseResult<MarketingCalendarDetailData>>
    }
}
