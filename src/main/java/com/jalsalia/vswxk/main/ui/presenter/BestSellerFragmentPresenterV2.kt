/*
 * Drives a best-seller product list screen: it reads the entrance path, a routed adCode and a
 * ranking list from the bundle, then fetches products through the goods-list gateway. Each tab
 * switch resets one shared paging request, and can first show a cached first page before the
 * network result arrives. Both cached and network results pass through dispatchProductListResult,
 * which stamps every item and hands the list to the FragmentView. The adCode and entranceInfo kept
 * here are reused for detail jumps, share routes and click and slide tracking. initData should run
 * before onTabClick, because onTabClick reads the ranking list. goodsListId is set only by
 * onTabClick, so requestNextPage is meant to follow a tab switch.
 */
package com.jalsalia.vswxk.main.ui.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.res2.StringRes
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.RankListEntity
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayParam
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareHelper
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneUrlParams
import com.jalsalia.vswxk.main.ui.util.WxkDataCacheManager
import toast.ToastHelper

/**
 * 热卖Fragment通用Presenter，封装复用逻辑
 */
class BestSellerFragmentPresenterV2(
    val mFragmentView: FragmentView,
    val isV3Version: Boolean = false
) {
    private var entranceInfo: String? = null // 入口路径，取自bundle的entranceInfo
    private var externalRouteAdCode: String? = null // 路由传入 adCode
    /**
     * Set per tab by onTabClick and copied onto every item and its targetSoldNumTip before the
     * list reaches the view; it is also passed along when the first page is cached.
     */
    var dsType: String? = null // 商品列表数据的dsType，写入每个商品
    private var adGoodsListVoEntity: RankListEntity.RankingVo? = null // 列表数据

    /**
     * 当前分类的adCode，用于跳转、缓存及埋点上报
     */
    private var adCode: String? = null

    /**
     * One request object is shared by every fetch. onTabClick resets its cursor fields and
     * requestNextPage only raises pageNo, so later pages carry the batchNo and actualOffset from
     * the last live response. It starts at page 1 of 14 items with actualOffset -1, and the V3
     * variant also sets scene.
     */
    private val productRequestParam by lazy {
        GetGoodsGatewayParam().apply {
            actualOffset = -1
            pageNo = 1
            pageSize = 14
            if (isV3Version) {
                scene = "22"
            }
        }
    }

    /**
     * True after a tab switch and false after a next-page request, so the view can tell whether to
     * replace the list or append to it.
     */
    var isNeedClearProduct = false // 用于判断是否需要清除初始化商品数据

    /**
     * Set before each fetch and cleared in each of the three callbacks; requestNextPage checks it
     * to avoid overlapping loads.
     */
    private var isRequesting = false // 是否在拉取商品列表中


    fun initData(bundle: Bundle?) {
        bundle?.let {
            entranceInfo = it.getString("entranceInfo")
            externalRouteAdCode = it.getString("adCode")
            // Its contentList is later handed to adjacent-tab prefetching in onTabClick.
            adGoodsListVoEntity = it.getSerializable("tag") as RankListEntity.RankingVo
        }
    }

    /**
     * With filterFieldValue "x" and filterType "y" this yields
     * [{"fieldValue":"x","filterType":"y"}]. If either value is empty it returns null, so the
     * request carries no filter.
     */
    private fun buildFilterFieldList(item: RankListEntity.RankingContent): String? {
        return if (!TextUtils.isEmpty(item.filterFieldValue) && !TextUtils.isEmpty(item.filterType)) {
            val filterFieldListJson = JsonObject().apply {
                addProperty("fieldValue", item.filterFieldValue)
                addProperty("filterType", item.filterType)
            }
            "[$filterFieldListJson]"
        } else {
            null
        }
    }


    private fun dispatchProductListResult(
            entity: GoodsListQueryEntity?,
            updateRequestCursor: Boolean = true
    ) {
        val list = entity?.list
        // A null entity or empty list is reported as empty and leaves the request cursor
        // untouched.
        if (entity == null || list.isNullOrEmpty()) {
            mFragmentView.onRequestProductListEmpty()
            return
        }
        list.forEach {
            it.__tid = entity.tid.toString()
            it?.targetSoldNumTip?._dsType = dsType
            it._dsType = dsType
        }
        // Cached pages pass false, so replaying them does not move the cursor; the live request
        // for the same page sets it instead.
        if (updateRequestCursor) {
            productRequestParam.batchNo = entity.batchNo
            productRequestParam.actualOffset = entity.actualOffset
        }
        // hasMore is the inverse of the response's end flag.
        mFragmentView.onRequestProductListSuccess(list, !entity.end)
    }

    //产品列表
    private fun requestProductList() {
        isRequesting = true
        MainController.getGoodsListGateway("https://api.store.example/vsp/goodslist/gateway", productRequestParam, object : BaseApiCallback() {

            // 用于提示的页面根视图
            private val contentView: View? = (mFragmentView.fragmentContext as Activity?)?.findViewById(android.R.id.content)

            override fun onFailed(status: VipAPIStatus?) {
                super.onFailed(status)
                // A null status is reported with code -101.
                mFragmentView.onRequestProductListFailure(status?.code ?: -101)
                isRequesting = false
                ToastHelper.show(contentView, BaseApplication.getAppContext()?.getString(StringRes.productListTip))
            }

            override fun onNetWorkError(status: VipAPIStatus?) {
                super.onNetWorkError(status)
                mFragmentView.onRequestProductListFailure(status?.code ?: -101)
                isRequesting = false
                ToastHelper.show(contentView, BaseApplication.getAppContext().getString(StringRes.productListTip))
            }

            override fun onSuccess(entity: Any?) {
                super.onSuccess(entity)
                val listEntity = entity as GoodsListQueryEntity?
                dispatchProductListResult(listEntity)
                // Only first pages are cached, under the same goodsListId and filterFieldList that
                // tryDispatchPrefetchFirstPage later uses for lookup.
                if (productRequestParam.pageNo == 1 && listEntity != null) {
                    WxkDataCacheManager.saveBestSellingFirstPageCache(
                        productRequestParam.goodsListId,
                        productRequestParam.filterFieldList,
                        dsType,
                        adCode,
                        listEntity
                    )
                }
                isRequesting = false
                ToastHelper.show(contentView, BaseApplication.getAppContext()?.getString(StringRes.productListTip))
            }
        })
    }

    private fun resolveShareAdCode(
        tabAdCode: String?,
        itemAdCode: String?
    ): String? {
        // Nested firstNonEmpty calls try the routed adCode first, then the tab adCode, then the
        // item's own adCode.
        return SignTaskZoneUrlParams.PARSER.firstNonEmpty(
            SignTaskZoneUrlParams.PARSER.firstNonEmpty(externalRouteAdCode, tabAdCode),
            itemAdCode
        )
    }

    private fun tryDispatchPrefetchFirstPage() {
        // Only page 1 is ever cached, so later pages never read the cache.
        if (productRequestParam.pageNo != 1) {
            return
        }
        val cached = WxkDataCacheManager.getBestSellingCachedFirstPage(
            productRequestParam.goodsListId,
            productRequestParam.filterFieldList
        ) ?: return
        if (cached.list.isNullOrEmpty()) {
            return
        }
        // The cached page shows at once; the network request that onTabClick issues right after
        // still runs and dispatches again.
        dispatchProductListResult(cached, updateRequestCursor = false)
        WxkDataCacheManager.prefetchRankListGoodsDetailForFirstPage(cached)
    }

    /**
     * 商品详情
     */
    fun onProductClick(entity: GoodsListItemVo, imgView: VipImageView?) {
        // These jump params carry the current adCode and entranceInfo, so the detail page can
        // attribute the visit to this list.
        val params = MainJumpEntity().apply {
            this.adCode = this@BestSellerFragmentPresenterV2.adCode
            destUrlType = 2
            destUrl = entity.detailUrlApp
            productId = entity.targetId
            isSupportShare = "1"
            originid = "2"// 产品来源
            pageOrigin = "ssbd"
            entranceInfo = this@BestSellerFragmentPresenterV2.entranceInfo
        }
        val urlRouterParams = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_detail"
            paramMap["jump_params"] = params
        }
        // Prepares the image transition with the same params object before the route is started.
        GoodDetailRouterAction.jumpWithAnimation(urlRouterParams, imgView)
        UrlRouterManager.getInstance().startRoute(mFragmentView.fragmentContext, urlRouterParams)

        // 热卖-详情点击CP
        val goodsClickCp = JsonObject().apply {
            addProperty("ad_code", adCode)
            addProperty("goodsid", entity.targetId)
            addProperty("vip_price", entity.vipPrice)
            addProperty("commission", entity.commission)
            addProperty("commission_ratio", entity.commissionRatio)
            addProperty("praise_type", entity.praiseType)
            addProperty("type", entity.governmentSubsidiesCP)
            addProperty("tag", entity.superdisTag)
        }
        EventTracker.logActivityWithParam("active_weixiangke_selling_list_click", goodsClickCp.toString())

    }

    /**
     * 分享
     */
    fun doShare(good: GoodsListItemVo) {
        // Routed, tab and item adCodes are resolved in that order; the same value goes to share
        // reporting and to the share route.
        val shareAdCode = resolveShareAdCode(adCode, good.adCode)
        SignTaskZoneShareHelper.reportActivityShare(mFragmentView.fragmentContext, shareAdCode)
        val urlRouterParams = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_share"
            paramMap["productId"] = good.targetId
            paramMap["landUrl"] = good.detailUrlApp
            paramMap["entryId"] = "0"
            paramMap["adCode"] = shareAdCode
            paramMap["entranceInfo"] = entranceInfo
            paramMap["goodsPrice"] = good.vipPrice
            paramMap["commission"] = good.commission
        }
        UrlRouterManager.getInstance().startRoute(mFragmentView.fragmentContext, urlRouterParams)

    }

    /**
     * 当前页面分类切换
     */
    fun onTabClick(itemEntity: RankListEntity.RankingContent, allowCache: Boolean = false) {
        // A routed adCode, when present, takes precedence over every tab's own adCode.
        adCode = SignTaskZoneUrlParams.PARSER.firstNonEmpty(externalRouteAdCode, itemEntity.adCode)
        dsType = itemEntity.dsType
        //相关变量初始化
        productRequestParam.pageNo = 1
        // Clearing batchNo and setting actualOffset back to -1 starts the new tab from the
        // beginning instead of continuing the previous tab's cursor.
        productRequestParam.batchNo = ""
        productRequestParam.filterFieldList = buildFilterFieldList(itemEntity)
        productRequestParam.actualOffset = -1
        productRequestParam.goodsListId = itemEntity.id
        isNeedClearProduct = true
        // With allowCache, a cached first page is shown before the fresh request returns.
        if (allowCache) {
            tryDispatchPrefetchFirstPage()
        }
        // Adjacent tabs of the ranking list are passed for prefetching on every tab switch,
        // whether or not the cache was used.
        WxkDataCacheManager.scheduleRankL2AdjacentPrefetch(
            adGoodsListVoEntity?.contentList,
            itemEntity
        )
        requestProductList()
    }


    /**
     * 当前页面列表下一页
     */
    fun requestNextPage() {
        // Skips while a fetch is in flight, so one scroll burst cannot advance pageNo twice for a
        // single load.
        if (isRequesting) {
            return
        }
        // pageNo only increases here; it goes back to 1 only on a tab switch.
        productRequestParam.pageNo++
        isNeedClearProduct = false
        requestProductList()
    }

    /**
     *滑动上报cp
     */
    fun sendProductSlideCp(position: Int) {
        val args = JsonObject().apply {
            addProperty("ad_code", adCode)
            addProperty("position", position)
        }
        EventTracker.logActivityWithParam("active_weixiangke_selling_list_slide", args)

    }

    /**
     * 是否为第一页
     */
    fun isFirstPage() = productRequestParam.pageNo <= 1

    /**
     * 接口
     */
    interface FragmentView {
        /**
         * May be null; it is cast to Activity to find the toast anchor and is passed to routing
         * and share reporting.
         */
        val fragmentContext: Context?

        fun onRequestProductListSuccess(productList: List<GoodsListItemVo>, hasMore: Boolean)

        /**
         * Receives the status code, or -101 when the status is null.
         */
        fun onRequestProductListFailure(errorCode: Int)

        fun onRequestProductListEmpty()
    }
}
