/*
 * Pages sales-map site data from two form-encoded POST endpoints, a Baidu map-team one and a
 * city-leader one, and hands each page to a SiteListListener. State is kept between calls in three
 * fields. baiduPageNo and pageNo move forward only after a non-final page. userIdList collects the
 * nearTeamList user ids from map-team pages, and the city-leader request sends them as
 * shieldUserIds. getAllDataList reads map-team pages first and switches to the city-leader
 * endpoint once a map-team page is empty or the first one fails. Call resetParam before a new
 * search.
 */
package com.jalsalia.vswxk.main.ui.util.map

import com.baidu.mapapi.model.LatLng
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.ListUtils
import com.synerel.sdk.base.utils.StringUtils
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.entity.SalesMapSiteInfo
import com.jalsalia.vswxk.main.model.reponse.SalesMapSiteBaiduResponse
import com.jalsalia.vswxk.main.model.reponse.SalesMapSiteResponse
import app.netresult.BizResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 描述: 地图页面数据管理类
 */

class SalesMapPresenter {
    /**
     * Both endpoints use this page size, sent as the string "20".
     */
    private val pageSize = 20
    private var pageNo = 1
    private var baiduPageNo = 1
    /**
     * Grows with every map-team page and is emptied only by resetParam. Repeated ids are kept.
     */
    private val userIdList = ArrayList<String>()

    //从百度接口获取站点信息
    private suspend fun getSiteBaiduList(latLng: LatLng?, city: String?) =
        NetCenter.getMRetrofit().create(SalesMapService::class.java).fetchBaiduSiteList(HashMap<String, String>().apply {
            // Uses baiduPageNo rather than pageNo, so the two endpoints page independently.
            put("pageNo", baiduPageNo.toString())
            put("pageSize", pageSize.toString())
            latLng?.let {
                put("latitude", latLng.latitude.toString()) //当前位置纬度
                put("longitude", latLng.longitude.toString()) //当前位置经度
            }
            // The city field is sent only when non-empty, so the !! runs only after null has been
            // ruled out.
            if (city.isNullOrEmpty().not()) {
                put("city", city!!)
            }
        })

    //获取站点数据
    private suspend fun getSiteInfoList(
        latLng: LatLng?,
        city: String?,
        userId: String? = "",
        queryType: String? = "1"
    ) =
        NetCenter.getMRetrofit().create(SalesMapService::class.java).fetchSiteInfoList(HashMap<String, String>().apply {
            put("pageNo", pageNo.toString())
            put("pageSize", pageSize.toString())
            latLng?.let {
                put("latitude", latLng.latitude.toString()) //当前位置纬度
                put("longitude", latLng.longitude.toString()) //当前位置经度
            }
            if (city.isNullOrEmpty().not()) {
                put("city", city!!)
            }
            // shieldUserIds is left out when empty, for example before any map-team page has added
            // ids.
            if (userId.isNullOrEmpty().not()) {
                put("shieldUserIds", userId!!)
            }
            if (queryType.isNullOrEmpty().not()) {
                put("queryType", queryType!!)
            }
        })

    /**
     * Requests one city-leader page with queryType fixed at "1" and all collected ids. isEmpty is
     * passed through as the first-page flag of a failure.
     */
    private suspend fun getSiteList(
        latLng: LatLng?,
        city: String?,
        isEmpty: Boolean,
        listener: SiteListListener
    ) {
        // Joins every collected id into one value using an identity mapping.
        val userId = StringUtils.join(userIdList) {
            return@join it
        }
        val response = getSiteInfoList(latLng, city, userId, queryType = "1")
        when (response) {
            is BizResult.SuccessResult -> {
                val data = response.data?.data
                val siteList = data?.cityLeaderList ?: listOf()
                // A missing body still advances pageNo and reports isEnd false. With pageNo 1:
                // isLast false gives pageNo 2 and isEnd false, while isLast true keeps pageNo at 1
                // and gives isEnd true.
                if (data == null || !data.isLast) {
                    pageNo += 1
                }
                listener.onListLoaded(siteList, data?.isLast ?: false)
            }
            is BizResult.ErrorResult -> {
                listener.onLoadFailed(response.errorCode, isEmpty)
            }
            is BizResult.ThrowableResult -> {
                // A thrown exception has no server code, so 0 is reported.
                listener.onLoadFailed(0, isEmpty)
            }
        }
    }

    /**
     * Loads the next map-team page and records its team user ids for later shielding. If the page
     * is empty, or the first page fails, it loads from the city-leader endpoint instead.
     */
    suspend fun getAllDataList(latLng: LatLng?, city: String?, listener: SiteListListener) {
        val baiduSiteResponse = getSiteBaiduList(latLng, city)
        when (baiduSiteResponse) {
            is BizResult.SuccessResult -> {
                val data = baiduSiteResponse.data?.data
                val siteList = data?.mapTeamList ?: listOf()
                siteList.forEach { site ->
                    if (!ListUtils.isEmpty(site.nearTeamList)) {
                        site.nearTeamList.forEach {
                            userIdList.add(it.userId)
                        }
                    }
                }
                //百度站点为空时改为请求站点接口
                if (siteList.isNotEmpty()) {
                    // isEnd is always false here, even on a last map-team page, because the
                    // city-leader endpoint can still follow.
                    baiduPageNo++
                    listener.onListLoaded(siteList, false)
                } else {
                    // An empty Baidu page hands off to the site endpoint. isEmpty is true only
                    // when neither Baidu nor the site endpoint has returned a page, so the listener
                    // can tell nothing has been shown yet.
                    getSiteList(latLng, city, baiduPageNo == 1 && pageNo == 1, listener)
                }
            }
            is BizResult.ErrorResult -> {
                // Only a failure on the first Baidu page falls back to the site endpoint. Later
                // failures are reported to the listener.
                when (baiduPageNo) {
                    1 -> {
                        getSiteList(latLng, city, pageNo == 1, listener) //第一次请求百度接口出错时请求站点接口继续加载
                    }
                    else -> {
                        // isFirstPage is false because earlier map-team pages were already
                        // delivered.
                        listener.onLoadFailed(baiduSiteResponse.errorCode, false)
                    }
                }

            }
            is BizResult.ThrowableResult -> {
                if (baiduPageNo == 1) {
                    getSiteList(latLng, city, pageNo == 1, listener)
                } else {
                    listener.onLoadFailed(0, false)
                }
            }
        }
    }

    /**
     * 从百度接口分页获取站点数据
     */
    suspend fun getBaiduSiteList(latLng: LatLng?, city: String?, listener: SiteListListener) {
        // Unlike getAllDataList, this does not collect user ids and never falls back to the other
        // endpoint.
        val baiduSiteResponse = getSiteBaiduList(latLng, city)
        when (baiduSiteResponse) {
            is BizResult.SuccessResult -> {
                val data = baiduSiteResponse.data?.data
                val siteList = data?.mapTeamList ?: listOf()
                if (siteList.isNotEmpty()) {
                    baiduPageNo++
                }
                // An empty page counts as the end. A non-empty page never does, so paging stops
                // only on an empty page.
                listener.onListLoaded(siteList, siteList.isEmpty())
            }
            is BizResult.ErrorResult -> {
                listener.onLoadFailed(baiduSiteResponse.errorCode, baiduPageNo == 1)
            }
            is BizResult.ThrowableResult -> {
                listener.onLoadFailed(0, baiduPageNo == 1)
            }
        }
    }

    /**
     * 按queryType请求站点数据
     */
    suspend fun getSiteListByQueryType(
        latLng: LatLng?,
        city: String?,
        queryType: String?,
        listener: SiteListListener
    ) {
        // No shieldUserIds is sent here, because userId defaults to "". A null or empty queryType
        // is left out of the request.
        when (val response = getSiteInfoList(latLng, city, queryType = queryType)) {
            is BizResult.SuccessResult -> {
                val data = response.data?.data
                val siteList = data?.cityLeaderList ?: listOf()
                if (data == null || !data.isLast) {
                    pageNo += 1
                }
                listener.onListLoaded(siteList, data?.isLast ?: false)
            }
            is BizResult.ErrorResult -> {
                // isFirstPage is true only while nothing has been loaded from this endpoint since
                // the last reset.
                listener.onLoadFailed(response.errorCode, pageNo == 1)
            }
            is BizResult.ThrowableResult -> {
                listener.onLoadFailed(0, pageNo == 1)
            }
        }
    }

    /**
     * Both counters must return to 1 and the ids be dropped, or a new search would resume at old
     * pages and shield stale users.
     */
    fun resetParam() {
        pageNo = 1
        baiduPageNo = 1
        userIdList.clear()
    }

    /**
     * isFirstPage lets the caller tell an empty screen apart from a failed follow-up page.
     */
    interface SiteListListener {
        fun onListLoaded(list: List<SalesMapSiteInfo>, isEnd: Boolean)
        fun onLoadFailed(retCode: Int, isFirstPage: Boolean)
    }

    /**
     * Each call posts the built HashMap as form fields and returns a BizResult that the presenter
     * splits into success, error code or throwable.
     */
    private interface SalesMapService {
        @POST("https://api.sales.example/vsp/leader/city")
        @FormUrlEncoded
        suspend fun fetchSiteInfoList(
            @FieldMap m: Map<String, String>
        ): BizResult<SalesMapSiteResult>

        @POST("https://api.sales.example/vsp/leader/map/city")
        @FormUrlEncoded
        suspend fun fetchBaiduSiteList(
            @FieldMap m: Map<String, String>
        ): BizResult<SalesMapSiteBaiduResult>
    }

    /**
     * These classes give Retrofit concrete BaseResult types for the two response bodies.
     */
    class SalesMapSiteResult : BaseResult<SalesMapSiteResponse>()
    class SalesMapSiteBaiduResult : BaseResult<SalesMapSiteBaiduResponse>()
}
