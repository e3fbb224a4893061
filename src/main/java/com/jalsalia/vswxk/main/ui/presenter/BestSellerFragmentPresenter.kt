/*
 * Drives a paged, filterable product list for a fragment that implements FragmentView. initData
 * reads the tab entity from the bundle, works out the ad code, the data source URL and the filter
 * type, shows filter tabs if there are any, and requests the first page. onFilterSelected restarts
 * at page 1 with a new filter, and loadMore moves to the next page. Each call ends in
 * requestProductList, which copies the server's batchNo and actualOffset into the shared
 * productRequestParam for the next page and reports success, empty or failure to the view. Product
 * taps route to the share or detail page and log events.
 */
package com.jalsalia.vswxk.main.ui.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import com.jalsalia.vswxk.main.model.entity.FilterSubContent
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayParam
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareHelper
import app.res2.StringRes
import toast.ToastHelper

class BestSellerFragmentPresenter(mFragmentView: FragmentView) {

    /**
     * Set at the start of each request and cleared in every callback. Only loadMore checks it, so
     * a filter change can start a request while another one is still running.
     */
    private var loading: Boolean = false
    /**
     * True after a filter change and false after loadMore, so the caller can tell whether the next
     * result replaces the list or appends to it.
     */
    var refreshing = false
        private set

    /**
     * One instance is shared by every request. The paging and continuation values written here
     * carry from one page to the next, and pages hold 14 items.
     */
    private val productRequestParam by lazy {
        GetGoodsGatewayParam().apply {
            actualOffset = -1
            pageNo = 1
            pageSize = 14
        }
    }

    private var position: Int = 0
    var tagEntity: AdGoodsListVoEntity? = null
        private set
    var filterType: String? = null
        private set
    private var adCode: String? = null
    private var datasourceUrl: String? = null
    private var hasTabs: Boolean = false

    private var entranceInfo: String? = null

    private val view = mFragmentView

    /**
     * 列表滑动事件统计，上报 ad_code 与 position
     */
    fun reportSlide(index: Int) {
        // adCode is null until initData or a filter sets it, and is then reported as is.
        JsonObject().apply {
            addProperty("ad_code", adCode)
            addProperty("position", index)
        }.run {
            EventTracker.logActivityWithParam("active_weixiangke_selling_list_slide", this)
        }
    }

    /**
     * 是否为第一页数据
     */
    val isFirstPage: Boolean
        get() = productRequestParam.pageNo <= 1

    fun onFilterSelected(filterSubContent: FilterSubContent) {
        // The chosen sub-filter's ad code replaces the current one for all later requests and
        // events.
        adCode = filterSubContent.adCode
        val filterExtraEntity = JsonObject().apply {
            addProperty("fieldValue", filterSubContent.fieldValue)
            addProperty("filterType", filterType)
        }

        productRequestParam.apply {
            pageNo = 1
            batchNo = ""
            // Becomes a JSON array holding a single object, for example
            // [{"fieldValue":"x","filterType":"y"}].
            filterFieldList = "[$filterExtraEntity]"
            // Clears the continuation values saved from the previous response so the new filter
            // starts from the beginning.
            actualOffset = -1
        }
        refreshing = true

        val tabName = filterSubContent.fieldName

        JsonObject().apply {
            addProperty("ad_code", adCode)
            addProperty("tab_name", tabName)
        }.run {
            EventTracker.logActivityWithParam("active_weixiangke_selling_list_tab_click", this.toString())
        }

        requestProductList()
    }

    fun loadMore() {
        if (loading) {
            return
        }
        // pageNo is advanced before the request and is not rolled back on failure or an empty
        // result, so the next loadMore asks for the page after it.
        productRequestParam.pageNo++

        refreshing = false
        requestProductList()
    }

    private fun requestProductList() {
        loading = true

        MainController.getGoodsListGateway(datasourceUrl, productRequestParam, object : BaseApiCallback() {
            // Captured when the callback is created. fragmentContext must be an Activity or null,
            // because any other Context makes this cast throw.
            val rootView = (view.fragmentContext as Activity?)?.findViewById<View>(android.R.id.content)

            override fun onFailed(error: VipAPIStatus?) {
                super.onFailed(error)
                // -101 is reported when the error or its code is null.
                view.onRequestProductListFailure(error?.code ?: -101)
                loading = false
                ToastHelper.show(rootView, BaseApplication.getAppContext()?.getString(StringRes.productListTip))
            }

            override fun onNetWorkError(error: VipAPIStatus?) {
                super.onNetWorkError(error)
                view.onRequestProductListFailure(error?.code ?: -101)
                loading = false
                ToastHelper.show(rootView, BaseApplication.getAppContext().getString(StringRes.productListTip))
            }

            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                val response = data as GoodsListQueryEntity?
                if (response != null && !response.list.isNullOrEmpty()) {
                    response.list.forEach {
                        val tid = response.tid.toString()
                        // Every item in the page is stamped with the response's tid as a string.
                        it.__tid = tid
                    }
                    // Saved so that the next loadMore continues from where this response ended.
                    productRequestParam.batchNo = response.batchNo
                    productRequestParam.actualOffset = response.actualOffset
                    // hasMore is the inverse of the response's end flag.
                    view.onRequestProductListSuccess(response.list, !response.end)

                } else {
                    // A null response and an empty list both count as empty, and the continuation
                    // values are left unchanged.
                    view.onRequestProductListEmpty()
                }
                loading = false
                ToastHelper.show(rootView, BaseApplication.getAppContext()?.getString(StringRes.productListTip))
            }
        })
    }

    fun onProductClick(good: GoodsListItemVo) {
        // The presenter's ad code, from the bundle, the caller or a filter, is preferred; the
        // product's own code is used only when that one is null or empty.
        val adCode = if (TextUtils.isEmpty(this.adCode)) good.adCode else this.adCode
        SignTaskZoneShareHelper.reportActivityShare(view.fragmentContext, adCode)
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_share"
            paramMap["productId"] = good.targetId
            paramMap["landUrl"] = good.detailUrlApp
            paramMap["entryId"] = "0"
            paramMap["adCode"] = adCode
            paramMap["entranceInfo"] = entranceInfo

            paramMap["goodsPrice"] = good.vipPrice
            paramMap["commission"] = good.commission
        }
        UrlRouterManager.getInstance().startRoute(view.fragmentContext, params)
    }

    /**
     * A null bundle loads nothing. Otherwise the bundle must hold a "tag" entity, since casting a
     * missing one to the non-null type throws. A non-empty externalAdCode overrides the tag's ad
     * code.
     */
    fun initData(bundle: Bundle?, externalAdCode: String) {
        bundle?.also {
            entranceInfo = it.getString("entranceInfo")
            position = it.getInt("position")
            tagEntity = it.getSerializable("tag") as AdGoodsListVoEntity

            adCode = if (externalAdCode.isEmpty()) tagEntity?.adCode else externalAdCode
            datasourceUrl = tagEntity?.datasourceUrl
            // Only the first filter group is used; its type becomes "" when there are no groups or
            // when the first group's type is empty.
            filterType = if (tagEntity?.filterContentList.isNullOrEmpty() || TextUtils.isEmpty(tagEntity?.filterContentList!![0].filterType)) {
                ""
            } else {
                tagEntity!!.filterContentList[0].filterType
            }

            // Tabs are shown only when the first filter group has sub-contents, and selecting one
            // of them arrives back through onFilterSelected.
            if (!tagEntity?.filterContentList.isNullOrEmpty() && !tagEntity!!.filterContentList[0].subContentList.isNullOrEmpty()) {
                hasTabs = true
                view.setTab(tagEntity!!.filterContentList[0].subContentList)
            }
            // The first request uses page 1 and the initial actualOffset of -1.
            requestProductList()
        }
    }

    /**
     * The view parameter is the tapped image and hides the presenter's view, so the route context
     * below is taken from this.view.
     */
    fun onProductDetailClick(entity: GoodsListItemVo, view: VipImageView?) {

        val jumpParams = MainJumpEntity().apply {
            adCode = this@BestSellerFragmentPresenter.adCode
            destUrlType = 2
            destUrl = entity.detailUrlApp
            productId = entity.targetId
            isSupportShare = "1"
            originid = "2"
            pageOrigin = "ssbd"
            this.entranceInfo = this@BestSellerFragmentPresenter.entranceInfo
        }
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_detail"
            paramMap["jump_params"] = jumpParams
        }
        GoodDetailRouterAction.jumpWithAnimation(params, view)
        UrlRouterManager.getInstance().startRoute(this.view.fragmentContext, params)

        JsonObject().apply {
            // Unlike onProductClick, this uses the presenter's ad code with no fallback to the
            // product's, so it may be null.
            addProperty("ad_code", adCode)
            addProperty("product_id", entity.targetId)
            addProperty("goodsid", entity.targetId)
            addProperty("vip_price", entity.vipPrice)
            addProperty("commission", entity.commission)
            addProperty("commission_ratio", entity.commissionRatio)
        }.run {
            EventTracker.logActivityWithParam("active_weixiangke_selling_list_click", this.toString())
        }
    }

    /**
     * Implemented by the fragment. fragmentContext is used for routing, share reporting and the
     * toast's root view.
     */
    interface FragmentView {

        fun setTab(tabList: List<FilterSubContent>)

        fun onRequestProductListSuccess(productList: List<GoodsListItemVo>, hasMore: Boolean)

        fun onRequestProductListFailure(errorCode: Int)

        fun onRequestProductListEmpty()

        val fragmentContext : Context

    }
}
