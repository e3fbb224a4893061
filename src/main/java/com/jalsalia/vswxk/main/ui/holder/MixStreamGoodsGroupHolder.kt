/*
 * Binds a goods-group row: the RowItemView builds and fills the view and gets this holder as its
 * click listener, while the holder keeps the bound item and position. onBindView must run before
 * clicks or exposure are handled, because both read data and pos, and initView clears data again.
 * Clicks on the title area, more button or more layout open the whole group. The share button
 * shares one goods item, and any other tagged view opens a single item. Exposure and clicks each
 * send a JSON tracking event built from adCode, position, group id and rule id.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import util.DensityUtil
import app.gson.GsonHolder
import app.res2.ResourceIds2
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.item.view.RowItemView
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

/**
 * 商品分组
 */
class MixStreamGoodsGroupHolder(
    context: Context,
    private val goodsGroupView: RowItemView<MixStreamGoodsGroupItem>
) : AbsMixStreamViewHolder<MixStreamGoodsGroupItem>(context, goodsGroupView.createView()),
    View.OnClickListener {
    /**
     * Null until onBindView runs; while it is null, the group and rule ids in tracking fall back
     * to empty strings.
     */
    private var data: MixStreamGoodsGroupItem? = null
    private var pos = 0

    init {
        initView(itemView)
    }

    /**
     * ext_data is serialized and re-parsed so it nests as a JSON object rather than as an escaped
     * string.
     */
    override fun doExpose() {
        val item = data?.commonGoodsListItems
        val trackParams = JsonObject()
        trackParams.addProperty("ad_code", adCode)
        // Position 4 is sent as the text "4".
        trackParams.addProperty("ads_id", pos.toString() + "")
        trackParams.addProperty("group_code", item?.goodsListId ?: "")
        trackParams.addProperty("rule_id", data?.__ruleId ?: "")
        if (data?.extData != null) {
            trackParams.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(data?.extData)))
        }
        trackParams.addProperty(
            "ui_style",
            AppGlobalConfig.getChannelType()
        )
        EventTracker.logActivityWithParam(
            "active_weixiangke_group_expose",
            trackParams.toString()
        )
    }

    override fun initView(view: View) {
        data = null
        goodsGroupView.initView(view)
    }

    override fun onClick(v: View) {
        if (v.id == ResourceIds2.groupTitleArea || v.id == ResourceIds2.groupMoreButton || v.id == ResourceIds2.groupMoreLayout) {
            // A non-empty group destUrl wins; otherwise the landing screen opens with the group's
            // adCode, goodsListId and the entranceInfo.
            if (!TextUtils.isEmpty(data?.commonGoodsListItems?.destUrl)) {
                UrlRouterManager.Companion.getInstance().startRoute(context, data?.commonGoodsListItems?.destUrl)
            } else {
                val intent: Intent = MainController.getCommonGoodsListLandingIntent(context)
                intent.putExtra("adCode", data?.commonGoodsListItems?.adCode)
                intent.putExtra("goodsListId", data?.commonGoodsListItems?.goodsListId)
                intent.putExtra("entranceInfo", entranceInfo)
                context.startActivity(intent)
            }
            // Tracking runs after navigation has started, with a click code chosen by clickValue.
            moreClickCp(clickValue(v.id))
        } else if (v.id == ResourceIds2.shareButton) {
            // The share button carries its goods item as its plain tag; a missing tag or one of
            // another type ends the click with no action.
            val good: GoodsListQueryEntity.GoodsListItemVo =
                v.getTag() as? GoodsListQueryEntity.GoodsListItemVo ?: return
            share(good)
        } else {
            // Views without an Int under goodsPositionTag are ignored, so the fallback order below
            // is item hrefDestUrl, then group destUrl, then the landing screen.
            val index = v.getTag(ResourceIds2.goodsPositionTag) as? Int ?: return
            val item: GoodsListQueryEntity.GoodsListItemVo =
                data?.commonGoodsListItems?.list?.get(index) ?: return
            if (!TextUtils.isEmpty(item!!.hrefDestUrl)) {
                UrlRouterManager.Companion.getInstance().startRoute(context, item!!.hrefDestUrl)
            } else if (!TextUtils.isEmpty(data?.commonGoodsListItems?.destUrl)) {
                UrlRouterManager.Companion.getInstance()
                    .startRoute(context, data?.commonGoodsListItems?.destUrl)
            } else {
                val intent: Intent = MainController.getCommonGoodsListLandingIntent(context)
                intent.putExtra("adCode", data?.commonGoodsListItems?.adCode)
                intent.putExtra("goodsListId", data?.commonGoodsListItems?.goodsListId)
                intent.putExtra("entranceInfo", entranceInfo)
                context.startActivity(intent)
            }
            // Item clicks use click code 1 and add the item's targetId as goodsId.
            moreClickCp(1, item!!.targetId)
        }
    }

    /**
     * The more button gives 2, the title area gives 0, and anything else, such as the more layout,
     * gives 3.
     */
    private fun clickValue(id: Int): Int {
        return if (id == ResourceIds2.groupMoreButton) {
            2
        } else if (id == ResourceIds2.groupTitleArea) {
            0
        } else {
            3
        }
    }

    /**
     * Shares at once when a session is remembered; otherwise it asks for login and shares in the
     * callback. The cast requires the context to be a BaseCommonActivity.
     */
    private fun share(good: GoodsListQueryEntity.GoodsListItemVo) {
        if (SessionUtils.isRemembered()) {
            doShare(good)
        } else {
            (context as BaseCommonActivity).requestLoginForCallback({
                doShare(
                    good
                )
            }, true)
        }
    }

    /**
     * The holder's adCode is preferred, and the goods' own adCode is sent only when the holder's
     * is empty.
     */
    private fun doShare(good: GoodsListQueryEntity.GoodsListItemVo) {
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_share"
        params.paramMap.put("productId", good.targetId)
        params.paramMap.put("landUrl", good.detailUrlApp)
        params.paramMap.put("entryId", "0")
        params.paramMap.put("goodsPrice", good.vipPrice)
        params.paramMap.put("commission", good.commission)
        params.paramMap.put("adCode", if (TextUtils.isEmpty(adCode)) good.adCode else adCode)
        params.paramMap.put("entranceInfo", entranceInfo)
        UrlRouterManager.Companion.getInstance().startRoute(context, params)
    }

    /**
     * goodsId is added only when non-empty, and the card fields only when the group has a
     * cardStyle, with mr defaulting to "0". A non-null active replaces the event name. Any
     * exception is caught and logged, so tracking cannot break the click that triggered it.
     */
    private fun moreClickCp(click: Int, goodsId: String? = null, active: String? = null) {
        try {
            val item = data?.commonGoodsListItems
            val trackParams = JsonObject()
            trackParams.addProperty("ad_code", adCode)
            trackParams.addProperty("ads_id", pos.toString() + "")
            trackParams.addProperty("group_code", item?.goodsListId ?: "")
            trackParams.addProperty("rule_id", data?.__ruleId ?: "")
            trackParams.addProperty("click", click.toString() + "")
            trackParams.addProperty(
                "ui_style",
                AppGlobalConfig.getChannelType()
            )
            if (!goodsId.isNullOrEmpty()) {
                trackParams.addProperty("goodsId", goodsId)
            }
            if (item?.cardStyle != null) {
                trackParams.addProperty("cardid", item.goodsListId ?: "")
                trackParams.addProperty("cardstyle", item.cardStyle?.name ?: "")
                trackParams.addProperty("scene", item._cardScene ?: "")
                trackParams.addProperty("event", item._cardEvent ?: "")
                trackParams.addProperty("mr", item.tid ?: "0")
            }
            if (data?.extData != null) {
                trackParams.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(data?.extData)))
            }
            EventTracker.logActivityWithParam(
                active ?: "active_weixiangke_group_click",
                trackParams.toString()
            )
        } catch (e: Exception) {
            Log.e(MixStreamCoupon1Row3ViewHolder::class.java.simpleName, "shareClickCp", e)
        }
    }

    /**
     * Returns the view created in the constructor instead of inflating a new one; initView runs
     * again and clears data.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view: View = itemView
        initView(view)
        return view
    }

    /**
     * Position and item are stored before delegating, so clicks coming through the listener read
     * the current item.
     */
    override fun onBindView(data: MixStreamGoodsGroupItem, position: Int, view: View) {
        this.pos = position
        this.data = data
        goodsGroupView.bindData(data, position, view, this)
    }

    companion object {
        /**
         * Every size below scales by the width ratio for a 351-unit design width.
         */
        val scale = DensityUtils.getWidthRatio(351)
        val priceTagSize = DensityUtil.round(11 * scale)
        val priceSize = DensityUtil.round(14 * scale)
        val rmbSize = DensityUtil.round(10 * scale)
        val decimalSize = DensityUtil.round(10 * scale)
        /**
         * Three cells share the screen width minus 18 + 43 scaled units; with a 1080 px screen and
         * a scale of 3, that is (1080 - 54 - 129) / 3 = 299 px.
         */
        val item_width =
            DensityUtil.round((AndroidUtils.getScreenWidth() - 18 * scale - 43 * scale) / 3f)
        val item_margin_left_9 = DensityUtil.round(9 * scale)

        /** Gap between two cells: the 9 scaled units item_width leaves per gap. */
        fun getItemGap(): Int = item_margin_left_9

        /** Margin at each end of the row: half of the 43 scaled units item_width leaves for both ends. */
        fun getOuterMargin(): Int = DensityUtil.round(43 * scale / 2f)
    }
}
