/*
 * Loads a paged goods list, opens product detail and share pages, and logs click and exposure
 * events for the listed goods. restoreArguments fills the request fields from a Bundle, either
 * from a PageParam or from loose keys. loadData/requestListData check the loading and isEnd flags
 * and then call MainManager with a Param from buildRequestParam. The callback from createCallback
 * updates the paging state, stamps each item, appends ids to realtimeIds and reports to
 * GoodsListView. reset() puts the paging, sort and filter state back for a new query, and it must
 * run before a list that reached its end can load again.
 */
package com.jalsalia.vswxk.main.ui.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import app.gson.GsonHolder
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTool
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.ItemInfo
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareHelper
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListLandingActivityPresenter.PageParam
import com.jalsalia.vswxk.main.ui.util.GoodsIdManager
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder

import coupon.CouponSourceMapper

/**
 * All request and paging state lives in mutable fields of this presenter, and view supplies the
 * Context for routing and receives each list outcome.
 */
open class CommonGoodsListFragmentPresenter(private val view: GoodsListView) {

    interface GoodsListView {
        fun getViewContext(): Context
        /**
         * isLoadMore here is the value chosen in createCallback, not always the caller's: filter
         * requests report false.
         */
        fun onGetGoodsListSuccess(isLoadMore: Boolean, isEnd: Boolean, sortFieldName: String?, sort: String?, entry: Int, commonPageGoodsListEntity: CommonPageGoodsListModel.Entity)
        /**
         * Called only when a first-page request returns an entity with an empty list.
         */
        fun onGetGoodsListEmpty()
        /**
         * In the shown code this is called only with isLoadMore false; a failed load-more shows a
         * toast instead.
         */
        fun onGetGoodsListFailed(isLoadMore: Boolean, status: VipAPIStatus?)
    }

    // tag等信息
    var pageParams: PageParam? = null
        private set

    // 请求的分页数据
    var pageNo = 1
    /**
     * -1 means no offset; overwritten from each response's actualOffset and sent only with
     * load-more requests.
     */
    var pageOffset = -1
    /**
     * Once true, requestListData returns early for every call, first page included, until reset()
     * clears it.
     */
    var isEnd = false
    /**
     * Set before the request block runs and cleared at the end of the callback, so overlapping
     * requests are dropped rather than queued.
     */
    var loading = false

    // 请求参数
    var goodsListId: String? = null
    /**
     * Replaced by the tid of every successful response and passed on to the detail and share
     * routes.
     */
    var tid: String? = null
    /**
     * If empty, it is taken from the first response; once set, it overrides each item's own
     * adCode.
     */
    var adCode: String? = null
    private var topShowGoodsId: String? = null  // 置顶商品ID
    private var topShowGoodsIds: String? = null // 置顶商品 ID 集合
    private var tagId: Long? = null
    private var tagGoodsType: String? = null
    var sortFieldName: String? = null
    var sort: String? = null
    /**
     * Holds one sort JSON object without brackets; buildRequestParam wraps it in [] when sending.
     */
    var sortFieldList: String? = ""
    var filterFieldList: String? = null
    /**
     * When non-empty, the sort fields are not sent and this config is sent instead.
     */
    var customTabConfig: String? = null
    var pageSource: String? = null // 页面来源
    var tabPosition = 0
        private set
    /**
     * With no positive scene, entry 4 makes resolveScene return 7.
     */
    var entry = 0
    private var entranceInfo: String? = null
    /**
     * Fixed at "0" in this class and sent as sr in both click and exposure events.
     */
    private var sr = "0"

    private var multiGoods: String? = null
    private var filterProductTypes: String? = null
    private var minCommission: String? = null
    private var priceStart: String? = null
    private var priceEnd: String? = null
    private var categoryKeys: String? = null

    /**
     * These rank fields are sent only when scene is 9.
     */
    private var rankGoodsId:Long? = null
    private var rankRuleId:Long? = null
    private var rankRuleType:Int? = null
    private var scene:Int? = null

    //赠送优惠券
    var giftCouponId: String? = null
        private set
    private var giftCouponBrandStoreSn:String? = null

    //签到任务
    private var taskNo:String? = null
    var brandId:String? = null
        private set
    private var clickedGoodsId:String? = null

    // 已加载商品的 ID，随请求一并上传
    val realtimeIds = mutableListOf<String>()

    /**
     * A positive scene wins; otherwise 7 when entry is 4, else 0. Examples: scene 9 gives 9; scene
     * -1 with entry 4 gives 7; scene null with entry 2 gives 0.
     */
    private fun resolveScene(): Int {
        return scene?.takeIf { it > 0 } ?: (if (entry == 4) 7 else 0)
    }

    /**
     * Null args leave every field unchanged. The PageParam path does not touch giftCouponId,
     * multiGoods, the price and category filters, clickedGoodsId or giftCouponBrandStoreSn, so
     * those keep earlier values.
     */
    open fun restoreArguments(args: Bundle?) {
        args?.let {
            pageParams = it.getSerializable("pageParam") as PageParam?
            if (pageParams != null) {
                goodsListId = pageParams?.goodsListId
                topShowGoodsId = pageParams?.topShowGoodsId
                sortFieldName = pageParams?.sortFieldName
                sort = pageParams?.sort
                tagId = pageParams?.tagId
                tagGoodsType = pageParams?.tagGoodsType
                adCode = pageParams?.adCode
                entry = pageParams?.entry ?: 0
                entranceInfo = pageParams?.entranceInfo
                tabPosition = pageParams?.tabPosition ?: 0

                rankGoodsId = pageParams?.rankGoodsId
                rankRuleId = pageParams?.rankRuleId
                rankRuleType = pageParams?.rankRuleType
                scene = pageParams?.scene
                taskNo = pageParams?.taskNo
                brandId = pageParams?.brandId
                topShowGoodsIds = pageParams?.topShowGoodsIds
            } else {
                // Bundle.getString with a default returns "" when the key is missing, so this
                // field is never null after this path.
                giftCouponId = it.getString("giftCouponId", "")
                goodsListId = it.getString("goodsListId")
                topShowGoodsId = it.getString("topShowGoodsId")
                topShowGoodsIds = it.getString("topShowGoodsIds")
                sortFieldName = it.getString("sortFieldName")
                sort = it.getString("sort")
                // Bundle.getLong returns the default 0 when the key is missing or holds another
                // type; the string fallback below covers a String-typed tagId.
                tagId = it.getLong("tagId", 0L)
                tagGoodsType = it.getString("tagGoodsType")
                adCode = it.getString("adCode")
                multiGoods = it.getString("multiGoods")
                filterProductTypes = it.getString("filterProductTypes")
                minCommission = it.getString("minCommission")
                priceStart = it.getString("priceStart")
                priceEnd = it.getString("priceEnd")
                categoryKeys = it.getString("categoryKeys")

                entry = it.getInt("entry", 0)
                entranceInfo = it.getString("entranceInfo")
                tabPosition = 0

                // A rank value may arrive as a number or as a String: getLong returns 0 for a
                // String entry, and only then is the string handed to NumberUtils.parseLong.
                rankGoodsId = it.getLong("rankGoodsId", 0L)
                if (rankGoodsId == 0L) {
                    rankGoodsId = NumberUtils.parseLong(it.getString("rankGoodsId", "0L"))
                }

                rankRuleId = it.getLong("rankRuleId", 0L)
                if (rankRuleId == 0L) {
                    rankRuleId = NumberUtils.parseLong(it.getString("rankRuleId", "0L"))
                }

                rankRuleType = it.getInt("rankRuleType", 0)
                if (rankRuleType == 0) {
                    rankRuleType = NumberUtils.parseInt(it.getString("rankRuleType", "0"))
                }

                // -1 marks "not read", so an Int scene of 0 is kept as 0 and not replaced by the
                // string fallback.
                scene = it.getInt("scene", -1)
                if (scene == -1) {
                    scene = NumberUtils.parseInt(it.getString("scene", "-1"))
                }

                if (tagId != null && tagId == 0L) {
                    tagId = NumberUtils.parseLong(it.getString("tagId", "0L"))
                }

                taskNo = it.getString("taskNo")
                brandId = it.getString("brandId")
                clickedGoodsId = it.getString("clickedGoodsId")

                giftCouponBrandStoreSn = it.getString("giftCouponBrandStoreSn")
            }
        }
    }

    /**
     * Builds a MainJumpEntity with fixed share and origin flags plus the current tid and
     * entranceInfo. GoodDetailRouterAction.jumpWithAnimation gets the params and image view before
     * the route starts.
     */
    open fun jumpToDetail(entity: GoodsListItemVo, position: Int, productImage: VipImageView?) {
        val jumpEntity = MainJumpEntity()
        jumpEntity.adCode = entity._adCode
        jumpEntity.destUrlType = 2
        jumpEntity.destUrl = entity.detailUrlApp
        jumpEntity.productId = entity.targetId
        jumpEntity.isSupportShare = "1"
        jumpEntity.originid = "2"
        jumpEntity.pageOrigin = "ssbd"
        jumpEntity._tid = tid
        jumpEntity.entranceInfo = entranceInfo

        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_detail"
        params.paramMap["jump_params"] = jumpEntity
        GoodDetailRouterAction.jumpWithAnimation(params, productImage)
        UrlRouterManager.getInstance().startRoute(view.getViewContext(), params)
    }

    /**
     * The 0-based position becomes a 1-based index, so position 0 is logged as index 1. A null or
     * empty key falls back to the default click event name.
     */
    open fun trackItemClick(item: GoodsListItemVo, position: Int, key: String?) {
        val json = JsonObject()
        json.addProperty("ad_code", item._adCode)
        json.addProperty("goodsid", item.targetId)
        json.addProperty("index", position + 1)
        json.addProperty("mr", item.__tid)
        json.addProperty("sr", sr)
        json.addProperty("vip_price", item.vipPrice)
        json.addProperty("commission", item.commission)
        json.addProperty("commission_ratio", item.commissionRatio)
        json.addProperty("praise_type", item.getPraiseType());//商品好评率类型
        json.addProperty("type", item.getGovernmentSubsidiesCP());//政府补贴标签
        json.addProperty("tag", item.getSuperdisTag());//超级分销商品标签
        if (item.extData != null) {
            // extData is serialized with Gson and parsed back into a JsonElement so it nests as
            // JSON, not as a quoted string.
            json.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(item.extData)))
        }

        EventTool.logActivityWithParam(if (key.isNullOrEmpty()) "active_weixiangke_package_item_click" else key, json.toString())
    }

    /**
     * Reports the share through SignTaskZoneShareHelper first, then routes to the share page with
     * the item's price, commission and a fixed entryId of "0".
     */
    fun openShare(good: GoodsListItemVo) {
        SignTaskZoneShareHelper.reportActivityShare(view.getViewContext(), good._adCode)
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_share"
        params.paramMap["adCode"] = good._adCode
        params.paramMap["productId"] = good.targetId
        params.paramMap["landUrl"] = good.detailUrlApp
        params.paramMap["tid"] = tid
        params.paramMap["entranceInfo"] = entranceInfo
        params.paramMap["entryId"] = "0"
        params.paramMap["goodsPrice"] = good.vipPrice
        params.paramMap["commission"] = good.commission
        UrlRouterManager.getInstance().startRoute(view.getViewContext(), params)
    }

    /**
     * Besides building Param, this writes state: load-more increments pageNo, and a pending
     * sortFieldName/sort pair is saved into sortFieldList.
     */
    open fun buildRequestParam(isLoadMore: Boolean, contextId: String): CommonPageGoodsListModel.Param {
        val param = CommonPageGoodsListModel.Param()
        if (isLoadMore.not()) {
            param.actualOffset = -1
            param.pageNo = 1
            // The realtimeIds block below assigns this field again in both cases, so what is sent
            // depends on the list's contents, not on isLoadMore.
            param.realtimeIds = null
        } else {
            param.pageNo = ++pageNo
            param.actualOffset = pageOffset
        }
        // Checks the raw scene, not resolveScene(), so the rank fields go out only for an explicit
        // scene of 9.
        if (scene != null && scene == 9) {
            param.rankGoodsId = rankGoodsId
            param.rankRuleId = rankRuleId
            param.rankRuleType = rankRuleType
        }

        param.scene = resolveScene()

        param.goodsListId = goodsListId
        // Fixed page size of 14 for every page.
        param.pageSize = 14
        param.adCode = adCode
        param.topShowGoodsId = topShowGoodsId
        // A tagId of null or 0 is sent as null.
        param.tagId = (if((tagId ?: 0L) == 0L) null else tagId)
        param.multiGoods = multiGoods
        param.filterProductTypes = filterProductTypes
        param.minCommission = minCommission
        param.priceStart = priceStart
        param.priceEnd = priceEnd
        param.categoryKeys = categoryKeys
        // When called from the default block of requestListData, a first-page request has already
        // reset this contextId's data, so glec reflects the new list.
        param.glec = ProductContextProvider.getContextData(contextId)
        param.tagGoodsType = tagGoodsType
        // Sorting is sent only without a custom tab config. A non-empty sortFieldList is wrapped
        // in brackets; if both sortFieldName and sort are set, they replace it. Example: "price"
        // and "asc" store {"fieldName":"price","sort":"asc"} in sortFieldList and send
        // [{"fieldName":"price","sort":"asc"}]. The stored copy lets later pages keep the sort
        // after the callback blanks sortFieldName and sort.
        if (customTabConfig.isNullOrEmpty()) {     //排序
            if (sortFieldList.isNullOrEmpty().not()) param.sortFieldList = "[$sortFieldList]"
            if (!sortFieldName.isNullOrEmpty() && !sort.isNullOrEmpty()) {
                val sortJson = JsonObject()
                sortJson.addProperty("fieldName", sortFieldName)
                sortJson.addProperty("sort", sort)
                param.sortFieldList = sortJson.toString()
                sortFieldList = param.sortFieldList
                param.sortFieldList = "[" + param.sortFieldList + "]"
            }
        }
        if (!giftCouponId.isNullOrEmpty()) {
            param.giftCouponId = giftCouponId
        }

        // reset() sets this to "", which skips it here; non-empty values are wrapped in brackets
        // like the sort list.
        if (filterFieldList.isNullOrEmpty().not()) param.filterFieldList = "[$filterFieldList]"

        if (customTabConfig.isNullOrEmpty().not()) param.customTabConfig = customTabConfig

        //签到任务
        if (!taskNo.isNullOrEmpty()) {
            param.taskNo = taskNo
        }
        if (!brandId.isNullOrEmpty()) {
            param.brandId = brandId
        }
        if (!clickedGoodsId.isNullOrEmpty()) {
            param.clickedGoodsId = clickedGoodsId
        }

        if (giftCouponBrandStoreSn.isNullOrEmpty().not()) {
            param.giftCouponBrandStoreSn = giftCouponBrandStoreSn
        }
        // On an exception the message is logged and param.realtimeIds keeps whatever it already
        // held.
        try {
            if (realtimeIds.isNullOrEmpty().not()) {

                // 最多只带最近的 200 个
                val list = if (realtimeIds.size > 200) {
                    realtimeIds.subList(realtimeIds.size - 200, realtimeIds.size)
                } else {
                    realtimeIds
                }


                param.realtimeIds = AndroidUtils.join(list) { it as String }


            } else {
                param.realtimeIds = null
            }
        } catch (e: Exception) {
            AppLog.infoWithTag("realtimeIds exception", e.message)
        }


        // 第一页时带上置顶商品
        if (param.pageNo == 1) {
            if (!topShowGoodsIds.isNullOrEmpty()) {
                param.topShowGoodsIds = topShowGoodsIds
            }
        }
        return param
    }

    /**
     * Uses the default empty contextId and the default request block.
     */
    fun loadData(isLoadMore: Boolean, isFilter: Boolean) {
        requestListData(isLoadMore, isFilter)
    }
    /**
     * The default block picks the endpoint by giftCouponId and builds the Param only when invoked,
     * after the guards and the context reset. loading is set before the block runs, so a callback
     * that fires synchronously still clears it afterward.
     */
    open fun requestListData(isLoadMore: Boolean, isFilter: Boolean, contextId: String = "",
                        block: () -> Unit = {
                            if (!TextUtils.isEmpty(giftCouponId)) {
                                MainManager.getGiftCouponGoods(buildRequestParam(isLoadMore, contextId), createCallback(isLoadMore, isFilter))
                            } else {
                                MainManager.getCommonGoodsList(buildRequestParam(isLoadMore, contextId), createCallback(isLoadMore, isFilter))
                            }
                        }) {
        if (loading) {
            return
        }

        if (isEnd) {
            return
        }
        // Only a first-page request resets the context data, before buildRequestParam reads glec
        // from it.
        if (isLoadMore.not()) {
            ProductContextProvider.resetData(contextId)
        }
        loading = true

        block.invoke()

    }

    /**
     * The returned lambda captures isLoadMore and isFilter; a null entity counts as failure
     * whatever the status holds.
     */
    fun createCallback(isLoadMore: Boolean, isFilter: Boolean): (CommonPageGoodsListModel.Entity?, VipAPIStatus?) -> Unit {
        return { entity, status ->

            if (entity != null) {

                if (adCode.isNullOrEmpty()) {
                    adCode = entity.adCode
                }
                tid = entity.tid.toString()
                // A missing actualOffset falls back to -1, so the next load-more sends no offset.
                pageOffset = entity.actualOffset?.toInt() ?: -1
                // A missing end flag keeps the previous isEnd.
                isEnd = entity.end ?: isEnd

                pageParams?.goodsListTitle = entity.goodsListTitle

                if (!entity.list.isNullOrEmpty()) {

                    // Every item is stamped with the response tid, the page adCode (or its own
                    // when the page has none) and giftCouponId, and its targetId goes into
                    // realtimeIds for later requests.
                    for (item in entity.list!!) {
                        item.__tid = entity.tid.toString()
                        item._adCode = if (adCode.isNullOrEmpty().not()) adCode else item.adCode
                        realtimeIds.add(item.targetId)
                        item._giftCouponId = giftCouponId
                    }

                    // Filter results are reported with isLoadMore false even when the request was
                    // a load-more.
                    if (isFilter) {
                        view.onGetGoodsListSuccess(false, isEnd, sortFieldName, sort, entry, entity)
                    } else {
                        view.onGetGoodsListSuccess(isLoadMore, isEnd, sortFieldName, sort, entry, entity)
                    }
                } else {

                    // An empty first page triggers the empty callback; an empty load-more still
                    // reports success so the view receives the updated isEnd.
                    if (!isLoadMore) {
                        view.onGetGoodsListEmpty()
                    } else {
                        view.onGetGoodsListSuccess(true, isEnd, sortFieldName, sort, entry, entity)
                    }

                }
            } else {
                // A failed first page goes to the view; a failed load-more only toasts the status
                // message when status is non-null.
                if (!isLoadMore) {
                    view.onGetGoodsListFailed(false, status)
                } else {
                    status?.let { ToastUtils.showLongToast(it.message) }
                }
            }
            // Runs on every path; blanking sortFieldName and sort means later pages reuse the
            // sortFieldList saved in buildRequestParam.
            loading = false
            sortFieldName = ""
            sort = ""
        }
    }

    fun onShareClick(entity: GoodsListItemVo, position: Int) {
        openShare(entity)
    }

    /**
     * Collects one value per exposed goods item into parallel lists, joins each with commas and
     * logs them as one event. Items whose holder is not a VipProductItemHolder or whose data is
     * not a GoodsListItemVo are skipped in every list.
     */
    open fun trackExpose(recyclerView: RecyclerView, eventType: String?, contextId: String?) {
        val first = ViewUtils.getRvFirstVisibleItem(recyclerView)
        // -1 means no item is visible, so nothing is logged.
        if (first == -1) {
            return
        }
        val last = ViewUtils.getRvLastVisibleItem(recyclerView)
        // The span must fit within the attached children so that child index i - first stays in
        // range; for first 5 and last 8, children 0 to 3 are read and childCount must exceed 3.
        if (last >= first && last - first < recyclerView.childCount) {
            val c_goodslist = ArrayList<String>()
            val c_index = ArrayList<String>()
            val c_mr = ArrayList<String>()
            val c_sr = ArrayList<String>()
            val c_selling_point = ArrayList<String>()
            val c_vip_price = ArrayList<String>()
            val c_commission = ArrayList<String>()
            val c_commission_ratio = ArrayList<String>()
            val c_praise_type = ArrayList<String>()
            val c_type = ArrayList<String>()
            val c_tag = ArrayList<String>()
            val c_ext_data = JsonArray()
            // 优惠券来源
            val c_lijin = ArrayList<String>()
            val creativeInfo = ArrayList<ItemInfo>()
            for (i in first..last) {
                var vivienda = recyclerView.getChildAt(i - first)
                val holder = recyclerView.getChildViewHolder(vivienda)
                if (holder is VipProductItemHolder) {
                    holder.wrapItemData?.data?.let {
                        if (it is GoodsListItemVo) {
                            c_goodslist.add(it.targetId)
                            // Logs position i as returned by ViewUtils, without the +1 used in
                            // trackItemClick.
                            c_index.add(i.toString())
                            c_mr.add(it.__tid ?: "")
                            c_sr.add(sr)
                            // "1" when the item has creative info per ViewUtils.hasCreativeInfo,
                            // else "0".
                            c_selling_point.add(
                                    if (ViewUtils.hasCreativeInfo(it.creativeInfo)) {
                                        "1"
                                    } else {
                                        "0"
                                    }
                            )
                            c_vip_price.add(it.vipPrice)
                            c_commission.add(it.commission)
                            c_commission_ratio.add(it.commissionRatio)
                            c_praise_type.add(it.getPraiseType());//商品好评率类型
                            c_type.add(it.getGovernmentSubsidiesCP());//政府补贴标签
                            c_tag.add(it.getSuperdisTag());//超级分销商品标签
                            c_lijin.add(CouponSourceMapper.mapSource(it.giftCouponSource))
                            // One ItemInfo per exposed item, timed with
                            // SignedParams.getElapsedTime at exposure, is passed to
                            // ProductContextProvider below.
                            val itemInfo = ItemInfo().apply {
                                gid = it.targetId
                                fet = SignedParams.getElapsedTime().toString()
                                mr = it.`__tid`
                                si = it._index.toString()
                                ci = it.ci
                            }
                            creativeInfo += itemInfo

                            // Only items with extData add an entry, so ext_data can be shorter
                            // than goodslist and is not aligned with it by index.
                            var extDataString  = ""
                            if( it.extData != null){
                                 extDataString = GsonHolder.getGson().toJson(it.extData)
                            }
                            if (extDataString.isNotEmpty()) {
                                c_ext_data.add(JsonParser.parseString(extDataString))
                            }
                        }
                    }
                }
                if (i == last) {
                    break
                }
            }
            // Exposure info is stored only when a contextId is given; the emptiness check also
            // rules out null before the !!.
            if(!TextUtils.isEmpty(contextId)) {
                ProductContextProvider.updateExposeItemInfos(
                        contextId!!,
                        creativeInfo
                )
            }
            val extraParams = JsonObject()
            // The page-level adCode, not each item's _adCode.
            extraParams.addProperty("ad_code", adCode) // 页面埋点参数补全
            extraParams.addProperty("goodslist", TextUtils.join(",", c_goodslist))
            extraParams.addProperty("index", TextUtils.join(",", c_index))
            extraParams.addProperty("mr", TextUtils.join(",", c_mr))
            extraParams.addProperty("sr", TextUtils.join(",", c_sr))
            extraParams.addProperty("selling_point", TextUtils.join(",", c_selling_point))
            extraParams.addProperty("vip_price", TextUtils.join(",", c_vip_price))
            extraParams.addProperty("commission", TextUtils.join(",", c_commission))
            extraParams.addProperty("commission_ratio", TextUtils.join(",", c_commission_ratio))
            extraParams.addProperty("praise_type", TextUtils.join(",", c_praise_type))
            extraParams.addProperty("type", TextUtils.join(",", c_type))
            extraParams.addProperty("tag", TextUtils.join(",", c_tag))

            extraParams.addProperty("lijin", TextUtils.join(",", c_lijin))
            if (!c_ext_data.isEmpty) {
                extraParams.add("ext_data", c_ext_data)
            }
            // Only the suggestion exposure event also saves the exposed goods ids to
            // GoodsIdManager.
            if (TextUtils.equals("active_weixiangke_suggestion_expose", eventType)) {
                GoodsIdManager.saveRecommendGoods(c_goodslist)
            }
            EventTool.logActivityWithParam(if (eventType.isNullOrEmpty()) "active_weixiangke_package_expose" else eventType, extraParams.toString())
        }
    }

    /**
     * Returns paging, sort and filter state to a first-page start and empties realtimeIds.
     * loading, tid, adCode, pageParams and topShowGoodsIds are not touched; topShowGoodsId becomes
     * "", and a null customTabConfig makes sorting apply again.
     */
    open fun reset() {
        filterFieldList = ""
        sortFieldList = ""
        customTabConfig = null
        topShowGoodsId = ""
        sort = ""
        sortFieldName = ""
        pageOffset = -1
        pageNo = 1
        isEnd = false
        realtimeIds.clear()
    }
}
