/*
 * Shared base view holder for a best-seller block in search results. It inflates the given layout
 * and looks up the title, the inner product list and the show-all button. bindData sets the order:
 * initTitle sets the title and the show-all click, initGoods stamps positions, then
 * initProductPageRv fills the list. initProductPageRv is empty here and overridden by subclasses.
 * Clicks route to a destination URL or a common landing page, and clicks and exposure are logged
 * through EventTracker as JSON strings.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.R
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsGroupEntity
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListLandingActivityPresenter
import com.jalsalia.vswxk.main.ui.util.GoodsHelper

/**
 * The layout is inflated without attaching to parent, as RecyclerView requires. Every layout
 * passed in must contain the three ids looked up below.
 */
open class SearchBastSellerHolder(contentLayoutId: Int, parent: ViewGroup, inflater: LayoutInflater) : RecyclerView.ViewHolder(inflater.inflate(contentLayoutId, parent, false)) {
    private val title: TextView = itemView.findViewById(R.id.tv_company_name)
    private val productPageRv: RecyclerView = itemView.findViewById(R.id.rv_activity_goods)
    private val showAllBtn: View = itemView.findViewById(R.id.rl_show_all)

    private fun initGoods(goodsGroupEntity: GoodsGroupEntity
            ) {
        // Writes each item's zero-based position into _index, so three items get 0, 1, 2. A null
        // list is skipped.
        goodsGroupEntity.list?.forEachIndexed { index, it ->
            it._index = index
        }
    }

    protected fun getProductPageRv(): RecyclerView {
        return productPageRv
    }

    protected fun getTitle(): TextView{
        return title
    }

    /**
     * 初始化营销标题
     */
    open fun initTitle(entity: GoodsGroupEntity, sr:String?, keyword: String?) {
        // An empty or null title is replaced by a fixed default and written back into entity, so
        // the landing page and click events later read the same title.
        entity.goodsListTitle = if (!TextUtils.isEmpty(entity.goodsListTitle)) {
            entity.goodsListTitle
        } else {
            "热销爆品"
        }
        title.text = entity.goodsListTitle

        // Each bind replaces the listener, so a recycled holder captures only the current entity,
        // sr and keyword. Navigation runs before the click is logged.
        showAllBtn.setOnClickListener {
            // 跳转至营销落地页
            jumpLandPage(entity)
            // 查看全部-点击统计
            trigShowAllBtnClickEvent(entity, sr, keyword)
        }
    }

    private fun jumpLandPage(goodsGroupEntity: GoodsGroupEntity) {
        // A non-empty destUrl wins and returns early, and none of the rank fields are read in that
        // case.
        if (!TextUtils.isEmpty(goodsGroupEntity.destUrl)) {
            UrlRouterManager.getInstance().startRoute(itemView.context, goodsGroupEntity.destUrl)
            return
        }
        // Otherwise the landing page gets a one-element PageParam list under "pageParam", with
        // entry fixed at 1 and scene at 9, and the title under "title".
        val intent = MainController.getCommonGoodsListLandingIntent(itemView.context)
        val pageParams = arrayListOf<CommonGoodsListLandingActivityPresenter.PageParam>()
        val pageParam = CommonGoodsListLandingActivityPresenter.PageParam()
        pageParam.rankGoodsId = goodsGroupEntity.rankGoodsId
        pageParam.entry = 1
        pageParam.rankRuleId = goodsGroupEntity.rankRuleId
        pageParam.rankRuleType = goodsGroupEntity.rankRuleType
        pageParam.adCode = goodsGroupEntity.adCode
        pageParam.scene = 9

        pageParams.add(pageParam)
        intent.putExtra("pageParam", pageParams)
        intent.putExtra("title", goodsGroupEntity.goodsListTitle)
        JumpIntentController.pageJumpActorNoLogin(intent, itemView.context)
    }

    /**
     * 查看全部点击统计
     */
    private fun trigShowAllBtnClickEvent(goodsGroupEntity: GoodsGroupEntity, sr: String?, keyword: String?) {
        // Null ad code and title become empty strings. keyword goes in as given, mr is fixed at
        // "0", and sr passes through StringUtils.defaultZero.
        val mCons = JsonObject()
        mCons.addProperty("ad_code", goodsGroupEntity.adCode ?: "")
        mCons.addProperty("name", goodsGroupEntity.goodsListTitle ?: "")
        mCons.addProperty("content", keyword)
        mCons.addProperty("mr", "0")
        mCons.addProperty("sr", StringUtils.defaultZero(sr))
        EventTracker.logActivityWithParam("active_weixiangke_search_saleslist_more_click", mCons.toString())
    }

    /**
     * 单个商品点击统计
     */
    open fun trigGoodsClickEvent(good: GoodsListQueryEntity.GoodsListItemVo, active: String, adCode: String?, goodsListTitle: String?, keyword: String?, sr: String?) {
        // Same fields as the show-all event plus product_id. It is logged under the event name the
        // caller passes as active, so goods clicks and shares share this method.
        val mCons = JsonObject()
        mCons.addProperty("ad_code", adCode ?: "")
        mCons.addProperty("name", goodsListTitle ?: "")
        mCons.addProperty("product_id", good.targetId)
        mCons.addProperty("content", keyword)
        mCons.addProperty("mr", "0")
        mCons.addProperty("sr", StringUtils.defaultZero(sr))
        EventTracker.logActivityWithParam(active, mCons.toString())
    }

    /**
     * 跳转至商品详情
     */
    open fun jumpToProductDetail(good: GoodsListQueryEntity.GoodsListItemVo, adCode: String?) {
        GoodsHelper.gotoGoodsDetail(itemView.context, good, adCode)
    }

    /**
     * 跳转至分享商品页面
     */
    open fun jumpToShareProduct(good: GoodsListQueryEntity.GoodsListItemVo, adCode: String?) {
        // The share page is opened by router URL with the item's id, app detail URL, commission
        // and vip price, and entryId fixed at "0".
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_share"
        params.paramMap["productId"] = good.targetId
        params.paramMap["landUrl"] = good.detailUrlApp
        params.paramMap["entryId"] = "0"
        params.paramMap["adCode"] = adCode
        params.paramMap["commission"] = good.commission
        params.paramMap["goodsPrice"] = good.vipPrice
        UrlRouterManager.getInstance().startRoute(itemView.context, params)
    }

    /**
     * 初始化商品列
     */
    open fun initProductPageRv(entity: GoodsGroupEntity, sr: String?, keyword: String?) {

    }

    /**
     * 曝光统计
     */
    fun doExpose(entity: GoodsGroupEntity, adCode: String?, keyword: String?, mr: String?, sr: String?) {
        // Unlike the click events, ad code and mr come from arguments rather than the entity.
        // bindData does not call this method, so exposure is logged only when a caller invokes it.
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", adCode)
        val productIds = entity.list?.map { it.targetId }?.toList()
        // product_id is left out when the list is null or empty. Otherwise the ids are joined with
        // commas, so ids A, B, C give "A,B,C".
        if (productIds != null && productIds.isNotEmpty()) {
            jsonObject.addProperty("product_id", TextUtils.join(",", productIds))
        }
        jsonObject.addProperty("content", keyword)
        jsonObject.addProperty("name", entity.goodsListTitle)
        jsonObject.addProperty("mr", StringUtils.defaultZero(mr))
        jsonObject.addProperty("sr", StringUtils.defaultZero(sr))
        EventTracker.logActivityWithParam("active_weixiangke_search_saleslist_expose", jsonObject.toString())
    }

    fun bindData(entity: GoodsGroupEntity, sr: String?, keyword: String?) {
        // initTitle runs first so the normalized goodsListTitle reaches the adapter and click
        // events, and initGoods sets indexes before the list reaches the adapter.
        initTitle(entity, sr, keyword)
        initGoods(entity)
        initProductPageRv(entity, sr, keyword)
    }
}
