/*
 * Shows one goods group in the search results and routes its clicks to navigation, sharing and
 * tracking. The supplied RowItemView creates, finds and fills the row's views, and this holder
 * acts as the click listener for them. onBindView stores the item, position, ad code and season,
 * and every later click or exposure log reads those stored values. A click on the title, the more
 * link, the footer or a single goods item opens the group's destUrl when it has one, or else the
 * common goods-list landing screen, and then logs a click event. The share button asks for login
 * first when needed and then routes to a product-share page.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gson.GsonHolder
import app.res2.ResourceIds2
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.item.view.RowItemView
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row3ViewHolder
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

class SearchGoodGroupViewHolder(
    private val context: Context,
    private val goodsGroupView: RowItemView<MixStreamGoodsGroupItem>
) : RecyclerView.ViewHolder(
    goodsGroupView.createView()
), View.OnClickListener {

    private var data: MixStreamGoodsGroupItem? = null
    private var adCode: String? = null
    private var pos = 0

    /**
     * Starts as an empty string but onBindView may set it to null, so both tracking methods write
     * "" in that case.
     */
    private var seasonSearch: String? = ""

    /**
     * goodsGroupView built itemView in the constructor call, and this lets it find its child views
     * on that same view.
     */
    init {
        goodsGroupView.initView(itemView)
    }

    override fun onClick(v: View) {
        // These three targets navigate the same way and differ only in the click code that
        // clickValue gives the event.
        if (v.id == ResourceIds2.goodsGroupTitle || v.id == ResourceIds2.goodsGroupMore || v.id == ResourceIds2.goodsGroupFooter) {
            val destUrl = data?.commonGoodsListItems?.destUrl
            if (!destUrl.isNullOrEmpty()) {
                UrlRouterManager.getInstance().startRoute(context, destUrl)
            } else {
                val intent = MainController.getCommonGoodsListLandingIntent(context)
                intent.putExtra("adCode", data?.commonGoodsListItems?.adCode)
                intent.putExtra(
                    "goodsListId",
                    data?.commonGoodsListItems?.goodsListId
                )
                intent.putExtra("entranceInfo", "")
                context.startActivity(intent)
            }
            moreClickCp(clickValue(v.id))
        } else if (v.id == ResourceIds2.shareButton) {
            // The share button carries its goods item in the plain tag, and a click on a view
            // without one is ignored.
            val good = v.tag as? GoodsListQueryEntity.GoodsListItemVo ?: return
            share(good)
        } else {
            // The clicked goods item carries its list position as a keyed tag
            val posSingle = v.getTag(ResourceIds2.goodsPositionTag) as? Int ?: return
            // If no data or list is bound, the click returns without navigating or logging.
            val good = data?.commonGoodsListItems?.list?.get(posSingle) ?: return
            val destUrl = data?.commonGoodsListItems?.destUrl

            // A tap on a single goods item still opens the group's destination; the goods only
            // appear in tracking, through its targetId.
            if (!destUrl.isNullOrEmpty()) {
                UrlRouterManager.getInstance().startRoute(context, destUrl)
            } else {
                val intent = MainController.getCommonGoodsListLandingIntent(context)
                intent.putExtra("adCode", data?.commonGoodsListItems?.adCode)
                intent.putExtra(
                    "goodsListId",
                    data?.commonGoodsListItems?.goodsListId
                )
                intent.putExtra("entranceInfo", "")
                context.startActivity(intent)
            }
            // Code 1 marks a single goods tap, next to 0, 2 and 3 from clickValue.
            moreClickCp(1, good.targetId)
        }
    }

    private fun clickValue(id: Int): Int {
        // For example goodsGroupMore gives 2 and goodsGroupTitle gives 0; the footer, the only
        // other id that reaches here from onClick, gives 3.
        return if (id == ResourceIds2.goodsGroupMore) 2 else if (id == ResourceIds2.goodsGroupTitle) 0 else 3
    }

    fun onBindView(
        data: MixStreamGoodsGroupItem,
        position: Int,
        adCode: String?,
        seasonSearch: String?
    ) {
        this.pos = position
        this.data = data
        this.adCode = adCode
        this.seasonSearch = seasonSearch
        // Passing this holder as the listener sends clicks on the bound child views to onClick.
        goodsGroupView.bindData(data, position, itemView, this)
    }

    private fun share(good: GoodsListQueryEntity.GoodsListItemVo) {
        // With no remembered session, context must be a BaseCommonActivity so that login can be
        // requested; the share then runs in the login callback.
        if (SessionUtils.isRemembered()) {
            doShare(good)
        } else {
            (context as BaseCommonActivity).requestLoginForCallback({
                doShare(good)
            }, true)
        }
    }

    /**
     * keyword and adCode come from the caller, and ads_id is the bound position as text. extData
     * is turned into JSON with Gson and parsed again, so it is nested as a JSON object rather than
     * a quoted string.
     */
    fun doExpose(keyword: String?, adCode: String?) {
        val item = data?.commonGoodsListItems
        val extra = JsonObject()
        extra.addProperty("ad_code", adCode)
        extra.addProperty("ads_id", pos.toString())
        extra.addProperty("group_code", item?.goodsListId ?: "")
        extra.addProperty("rule_id", data?.__ruleId ?: "")
        extra.addProperty("season", seasonSearch ?: "")
        if (data?.extData != null) {
            extra.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(data?.extData)))
        }
        extra.addProperty("keyword", keyword)
        EventTracker.logActivityWithParam("active_weixiangke_search_group_expose", extra.toString())
    }

    /**
     * goodsId is added only when it is non-empty. Any exception is caught and logged, so a
     * tracking failure never stops the navigation that has already started.
     */
    private fun moreClickCp(click: Int, goodsId: String? = null) {
        try {
            val item = data?.commonGoodsListItems
            val extra = JsonObject()
            extra.addProperty("ad_code", adCode)
            extra.addProperty("ads_id", pos.toString())
            extra.addProperty("group_code", item?.goodsListId ?: "")
            extra.addProperty("rule_id", data?.__ruleId ?: "")
            extra.addProperty("click", click.toString())
            extra.addProperty("ui_style", AppGlobalConfig.getChannelType())
            extra.addProperty("season", seasonSearch ?: "")
            if (!goodsId.isNullOrEmpty()) {
                extra.addProperty("goodsId", goodsId)
            }
            if (data?.extData != null) {
                extra.add(
                    "ext_data",
                    JsonParser.parseString(GsonHolder.getGson().toJson(data?.extData))
                )
            }
            EventTracker.logActivityWithParam(
                "active_weixiangke_search_group_click",
                extra.toString()
            )
        } catch (e: java.lang.Exception) {
            Log.e(MixStreamCoupon1Row3ViewHolder::class.java.simpleName, "shareClickCp", e)
        }
    }

    private fun doShare(good: GoodsListQueryEntity.GoodsListItemVo) {
        // Builds route parameters for the share page from the goods item's id, detail URL, ad
        // code, commission and vip price, with entryId fixed at "0".
        UrlRouterManager.getInstance().startRoute(context, UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_share"
            this.paramMap.apply {
                put("productId", good.targetId)
                put("landUrl", good.detailUrlApp)
                put("entryId", "0")
                put("adCode", good.adCode)
                put("commission", good.commission)
                put("goodsPrice", good.vipPrice)
                put("entranceInfo", "")
            }
        })
    }

    companion object {
        /**
         * Shared by all instances and computed once, when the companion object is first used.
         */
        val scale = DensityUtils.getWidthRatio(351)
    }
}
