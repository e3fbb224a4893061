/*
 * Builds the form for one paged goods-list request from values read out of the launch Bundle and
 * from paging, sort and filter state that is kept between calls, posts it, and then writes the
 * response back into that state. init reads the Bundle once. getGoodsListPro calls
 * getGetGoodsGatewayParam, which resets or advances pageNo. On success it stores actualOffset and
 * appends the returned ids to goodsIdList and brandIdList, and the next request sends these back
 * as realtimeIds and exploredBrandIds. resetRequestParam clears sort, filter, custom tab and
 * paging state, so the next fresh load starts over.
 */
package com.jalsalia.vswxk.main.ui.repository

import android.os.Bundle
import android.text.TextUtils
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.CollectionUtils
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.reponse.GoodsListProResult
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.google.gson.JsonObject
import app.netresult.BizResult

class GoodsListLandingProRepository {
    var goodsListId: String? = null
    var topShowGoodsId: String? = null
    var topShowGoodsIds: String? = null
    var sortFieldName: String? = null
    var sort: String? = null
    var adCode: String? = null
    var mRequestSortField: String? = ""
    var entry = 0
    var entranceInfo: String? = null
    var rankGoodsId: Long? = null
    var rankRuleId: Long? = null
    var rankRuleType: Int? = null
    var scene: Int? = null
    var brandId: String? = null
    var taskNo: String? = null
    var clickedGoodsId: String? = null

    /**
     * Offset from the last successful response, or -1 when it had none; it is sent back on the
     * next load-more, and a fresh load always sends -1.
     */
    var actualOffset = -1
    /**
     * Page 1 for a fresh load; it is raised before each load-more request and lowered again when
     * that request fails.
     */
    var pageNo = 1
    var isEnd = false

    /**
     * Target ids of the goods items received since the last fresh load; the latest 200 are sent as
     * realtimeIds.
     */
    val goodsIdList = mutableListOf<String>()
    /**
     * Brand ids of the brand group items received since the last fresh load; the latest 200 are
     * sent as exploredBrandIds.
     */
    val brandIdList = mutableListOf<String>()

    var mRequestFilterField: String? = null
    /**
     * 请求自定义Tab配置
     */
    var mRequestCustomTabConfig: String? = null

    /**
     * 服务端返回配置自定义Tab配置
     */
    var customTabConfigFromServer: String? = null

    var sr: String = "0"

    /**
     * A null bundle leaves every field unchanged; for each numeric key, a typed read that yields
     * its default (0, or -1 for scene) falls back to parsing a String stored under the same key,
     * since Bundle returns the default when the stored type differs.
     */
    fun init(bundle: Bundle?){
        bundle?.let {
            goodsListId = it.getString("goodsListId")
            it.getString("topShowGoodsId").also { topShowGoodsId = it }
            it.getString("topShowGoodsIds").also { topShowGoodsIds = it }
            sortFieldName = it.getString("sortFieldName")
            sort = it.getString("sort")
            adCode = it.getString("adCode")
            entry = it.getInt("entry",0)
            entranceInfo = it.getString("entranceInfo")
            rankGoodsId = it.getLong("rankGoodsId", 0L)
            if (rankGoodsId == 0.toLong()) {
                rankGoodsId = NumberUtils.parseLong(it.getString("rankGoodsId", "0L"))
            }
            rankRuleId = it.getLong("rankRuleId", 0L)
            if (rankRuleId == 0.toLong()) {
                rankRuleId = NumberUtils.parseLong(it.getString("rankRuleId", "0L"))
            }
            rankRuleType = it.getInt("rankRuleType", 0)
            if (rankRuleType == 0) {
                rankRuleType = NumberUtils.parseInt(it.getString("rankRuleType", "0"))
            }
            scene = it.getInt("scene", -1)
            if (scene == -1) {
                scene = NumberUtils.parseInt(it.getString("scene", "-1"))
            }
            taskNo = it.getString("taskNo")
            brandId = it.getString("brandId")
            clickedGoodsId = bundle.getString("clickedGoodsId")
        }
    }

    /**
     * Has side effects: it sets pageNo and, on a fresh load, empties both id lists, so it must run
     * exactly once per request, or a load-more would skip a page.
     */
    fun getGetGoodsGatewayParam( isLoadMore: Boolean,contextId: String): Map<String, String?> {
        val pageParams: MutableMap<String, String?> = LinkedHashMap()

        // A fresh load drops the ids already seen, so realtimeIds and exploredBrandIds are left
        // out of this request.
        if (isLoadMore.not()) {
            pageNo = 1
            pageParams["actualOffset"] = "-1"
            pageParams["pageNo"] = "1"
            goodsIdList.clear()
            brandIdList.clear()
        } else {
            // Raised before use: after page 1 succeeds, the next load-more sends pageNo=2 with the
            // stored actualOffset.
            pageNo++
            pageParams["actualOffset"] = actualOffset.toString()
            pageParams["pageNo"] = pageNo.toString()
            pageParams["glec"] = ProductContextProvider.getContextData(contextId)
        }
        // The rank parameters go out only for scene 9; a null Long here becomes the text "null".
        if (scene != null && scene!! == 9) {
            pageParams["rankGoodsId"] = rankGoodsId.toString()
            pageParams["rankRuleId"] = rankRuleId.toString()
            pageParams["rankRuleType"] = rankRuleType.toString()
        }
        pageParams["scene"] = resolveScene().toString()
        // toString turns a null goodsListId or adCode into "null", so both keys are always
        // present.
        pageParams["goodsListId"] = goodsListId.toString()
        pageParams["pageSize"] = "14"
        pageParams["adCode"] = adCode.toString()
        if (!TextUtils.isEmpty(topShowGoodsId)) {
            pageParams["topShowGoodsId"] = topShowGoodsId.toString()
        }
        if (!TextUtils.isEmpty(clickedGoodsId)) {
            pageParams["clickedGoodsId"] = clickedGoodsId.toString()
        }

        // Sorting is sent only when there is no custom tab config; otherwise customTabConfig is
        // sent below.
        if (TextUtils.isEmpty(mRequestCustomTabConfig)) {
            if (!TextUtils.isEmpty(mRequestSortField)) {
                pageParams["sortFieldList"] = "[$mRequestSortField]"
            }
            // When sortFieldName and sort are both set, they replace any other sort with a JSON
            // object, e.g. "price" and "asc" give sortFieldList
            // [{"fieldName":"price","sort":"asc"}], and the object is kept in mRequestSortField.
            if (sortFieldName.isNullOrEmpty().not() && sort.isNullOrEmpty().not()) {
                pageParams["sortFieldList"] = "[$mRequestSortField]"
                val s = JsonObject()
                s.addProperty("fieldName", sortFieldName)
                s.addProperty("sort", sort)
                mRequestSortField = s.toString()
                pageParams["sortFieldList"] = "[$mRequestSortField]"
            }
        }

        // The filter is sent as text for a one-element JSON array.
        if (!TextUtils.isEmpty(mRequestFilterField)) {
            pageParams["filterFieldList"] = "[$mRequestFilterField]"
        }

        if (!TextUtils.isEmpty(mRequestCustomTabConfig)) {
            pageParams["customTabConfig"] = mRequestCustomTabConfig.toString()
        }

        if (!TextUtils.isEmpty(taskNo)) {
            pageParams["taskNo"] = taskNo.toString()
        }
        if (!TextUtils.isEmpty(brandId)) {
            pageParams["brandId"] = brandId.toString()
        }
        // Only the last 200 ids are kept, e.g. 230 ids give subList(30, 230); on an exception the
        // key is left out and the message is logged.
        try {
            if (goodsIdList.isNotEmpty()) {
                val temp = if (goodsIdList.size > 200) {
                    goodsIdList.subList((goodsIdList.size - 200), goodsIdList.size)
                } else {
                    goodsIdList
                }
                val ids = AndroidUtils.joinWith<String>(temp) { ge -> ge.toString() }
                pageParams["realtimeIds"] = ids
            }
        } catch (e: Exception) {
            AppLog.infoWithTag("realtimeIds exception", e.message)
        }

        try {
            if (brandIdList.isNotEmpty()) {
                val temp = if (brandIdList.size > 200) {
                    brandIdList.subList((brandIdList.size - 200), brandIdList.size)
                } else {
                    brandIdList
                }
                val ids = AndroidUtils.joinWith<String>(temp) { ge -> ge.toString() }
                pageParams["exploredBrandIds"] = ids
            }
        } catch (e: Exception) {
            AppLog.infoWithTag("exploredBrandIds exception", e.message)
        }

        // pageNo was already set above, so topShowGoodsIds goes only with the first page.
        if (pageNo == 1) {
            if (topShowGoodsIds.isNullOrEmpty().not()) {
                pageParams["topShowGoodsIds"] = topShowGoodsIds.toString()
            }
        }
        if (clickedGoodsId.isNullOrEmpty().not()) {
            pageParams["clickedGoodsId"] = clickedGoodsId.toString()
        }
        return pageParams
    }

    /**
     * A positive scene wins; otherwise entry 4 gives 7 and anything else gives 0, e.g. scene -1
     * with entry 4 gives 7.
     */
    private fun resolveScene(): Int {
        if (scene != null && scene!! > 0) {
            return scene!!
        }
        return if (entry == 4) 7 else 0
    }

    /**
     * The next fresh load starts at page 1 with no seen ids; blanking sort and sortFieldName stops
     * the Bundle sort from being rebuilt, and an empty string counts as unset here, just as null
     * does.
     */
    fun resetRequestParam() {
        /**
         * 重置筛选需要置空
         */
        mRequestFilterField = ""
        /**
         * 重置排序需要置空
         */
        mRequestSortField = ""
        /**
         * 重置自定义tab需要置空
         */
        mRequestCustomTabConfig = null

        topShowGoodsId = ""
        sort = ""
        sortFieldName = ""
        /**
         * 重置分页参数
         */
        actualOffset = -1
        pageNo = 1
        isEnd = false
        goodsIdList.clear()
        brandIdList.clear()
    }



    /**
     * State is updated only on success. The offset is stored (-1 if absent), items are wrapped in
     * order, and their ids are added for the next request. Any other result is returned as is, and
     * a failed next page gives its page number back, so it is asked for again.
     */
    suspend fun getGoodsListPro(isLoadMore: Boolean,contextId: String): BizResult<GoodsListProResult> {
        val result = NetCenter.getMRetrofit().create(GoodsListProApi::class.java)
        // The form is built before the call, so pageNo has already moved when the request goes
        // out.
        val data =
            result.postForm("https://api.union.synerel.com/vsp/goods/goodsListPro", getGetGoodsGatewayParam(isLoadMore,contextId))
        (data as? BizResult.SuccessResult<GoodsListProResult>)?.let {
            val list = mutableListOf<WrapItemData>()
            // The offset is stored first, so the next load-more uses it even when the list is
            // empty.
            actualOffset = it.data?.data?.actualOffset ?: -1
            val data = it.data?.data?.list
            if (!CollectionUtils.isEmpty(data)) {
                // Items of any other type are dropped: they go into neither the wrapped list nor
                // the id lists.
                data?.forEach { item ->
                    when (item) {
                        is MixStreamGoodsItem -> {
                            list.add(WrapItemData(item.itemType, item.goodsItem))
                            goodsIdList.add(item.goodsItem.targetId)
                        }
                        is MixStreamBrandGoodsGroupItem -> {
                            list.add(WrapItemData(item.itemType, item.gceLaunchGoodsListItems))
                            brandIdList.add(item.gceLaunchGoodsListItems.brandId.toString())
                        }
                    }
                }
            }
            // dataList is replaced even with an empty list, which gives callers one list of
            // wrapped items to render.
            it.data?.data?.dataList = list
        }
        if (isLoadMore && data !is BizResult.SuccessResult) pageNo--
        return data!!
    }


}
