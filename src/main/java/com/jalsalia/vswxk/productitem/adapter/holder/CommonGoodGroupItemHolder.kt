/*
 * Shows one mixed-stream goods group and handles its clicks; creating, wiring and filling the row
 * view is left to the `RowItemView` passed in. `onBindViewHolder` stores the position and wrapped
 * data, and `onClick` and `moreClickCp` read both later, so a click before any bind returns early.
 * A click on the header, the more button or the footer opens the native goods-list landing page
 * when the group has no `destUrl`, otherwise it routes to that URL, then logs a group click event.
 * The share button asks for login first if needed before opening the share page. Any other tagged
 * goods view does the same navigation and logs the goods id.
 */
package com.jalsalia.vswxk.productitem.adapter.holder

import android.content.Context
import android.util.Log
import android.view.View
import app.gson.GsonHolder
import app.product.action.ItemBindable
import app.res2.ResourceIds2
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.item.view.RowItemView
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row3ViewHolder
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.productitem.model.WrapItemData

class CommonGoodGroupItemHolder(val context: Context, private val mGoodsGroupView: RowItemView<MixStreamGoodsGroupItem>) : BaseViewHolder(mGoodsGroupView.createView()), View.OnClickListener, ItemBindable {

    /**
     * Adapter position from the last bind, sent as `ads_id` in the click event.
     */
    private var pos = 0

    init {
        // `createView()` already built the `itemView` passed to super, so `initView` sets up that
        // same view.
        mGoodsGroupView.initView(itemView)
    }

    companion object {
        private val scale = DensityUtils.getWidthRatio(351)
    }

    // Click type reported in the group click tracking event
    private fun clickValue(id: Int): Int {
        // Header gives 0, more gives 2, and footer or any other id gives 3; value 1 is sent
        // directly by the per-goods branch of `onClick`.
        return if (id == ResourceIds2.groupMore) {
            2
        } else {
            if (id == ResourceIds2.groupHeader) 0 else 3
        }
    }

    private fun doShare(good: GoodsListQueryEntity.GoodsListItemVo) {
        val params = UrlRouterParams()
        // `entryId` is always "0"; the other route params come from the clicked goods.
        params.pageUrl = "wxkrouter://shopping/product_share"
        params.paramMap.put("productId", good.targetId)
        params.paramMap.put("landUrl", good.detailUrlApp)
        params.paramMap.put("goodsPrice", good.vipPrice)
        params.paramMap.put("commission", good.commission)
        params.paramMap.put("entryId", "0")
        params.paramMap.put("adCode", good.adCode)
        UrlRouterManager.getInstance().startRoute(context, params)
    }

    private fun moreClickCp(click: Int, goodsId: String? = null, active: String? = null) {
        // Returns without logging if nothing is bound yet or the bound data is not a goods group.
        val data = wrapItemData?.data as? MixStreamGoodsGroupItem ?: return
        try {
            data.run {
                val json = JsonObject()
                json.addProperty("ad_code", commonGoodsListItems?.adCode)
                // Taken from the last bind, so a group bound at position 4 reports "4".
                json.addProperty("ads_id", pos.toString())
                json.addProperty("group_code", commonGoodsListItems?.goodsListId ?: "")
                json.addProperty("rule_id", __ruleId ?: "")
                json.addProperty("click", "$click")
                // Only per-goods clicks pass a `goodsId`, so the key is absent for header, more
                // and footer clicks.
                if (!goodsId.isNullOrEmpty()) {
                    json.addProperty("goodsId", goodsId)
                }
                // 卡片样式
                if (commonGoodsListItems?.cardStyle != null) {
                    json.addProperty("cardid", commonGoodsListItems.goodsListId ?: "")
                    json.addProperty("cardstyle", commonGoodsListItems.cardStyle?.name ?: "")
                    json.addProperty("scene", commonGoodsListItems._cardScene ?: "")
                    json.addProperty("event", commonGoodsListItems._cardEvent ?: "")
                    // `mr` falls back to "0" when the list has no `tid`.
                    json.addProperty("mr", commonGoodsListItems.tid ?: "0")
                }
                if (commonGoodsListItems?._exData != null) {
                    // Serialising with Gson and parsing back nests `ext_data` as a JSON object,
                    // not as an escaped string.
                    json.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(commonGoodsListItems._exData)))
                }
                // When `active` is null the default group click event name is used.
                EventTracker.logActivityWithParam(active ?: "active_weixiangke_group_click", json.toString())
            }
        } catch (e: Exception) {
            // Failures while building or sending the event are only logged, so navigation that has
            // already started is not affected.
            Log.e(MixStreamCoupon1Row3ViewHolder::class.java.simpleName, "shareClickCp", e)
        }
    }

    private fun share(good: GoodsListQueryEntity.GoodsListItemVo) {
        if (SessionUtils.isRemembered()) {
            doShare(good)
        } else {
            // Share once the user has logged in
            (context as BaseCommonActivity).requestLoginForCallback({
                doShare(good)
            }, true)
        }
        // Runs straight after the share or login request, before any login result arrives.
        RealTimeCardManager.setRealCardClickProduct(good)
    }

    override fun onBindViewHolder(position: Int, data: WrapItemData?) {
        // A null item keeps the earlier `pos` and `wrapItemData`.
        if (data == null) return
        this.pos = position
        // Stored before the type check, so data that is not a group still replaces the old item
        // and later clicks return early.
        wrapItemData = data
        val item = data.data as? MixStreamGoodsGroupItem ?: return
        mGoodsGroupView.bindData(item, position, itemView, this)
    }

    override fun onClick(v: View) {
        val data = wrapItemData?.data as? MixStreamGoodsGroupItem ?: return
        when (v.id) {
            ResourceIds2.groupHeader, ResourceIds2.groupMore, ResourceIds2.groupFooter -> {
                // A null or empty `destUrl` selects the native landing page, which gets `adCode`
                // and `goodsListId` as extras.
                if (data.commonGoodsListItems?.destUrl.isNullOrEmpty()) {
                    MainController.getCommonGoodsListLandingIntent(context).apply {
                        putExtra("adCode", data.commonGoodsListItems?.adCode)
                        putExtra("goodsListId", data.commonGoodsListItems?.goodsListId)
                    }.apply {
                        context.startActivity(this)
                    }
                } else {
                    UrlRouterManager.getInstance().startRoute(context, data.commonGoodsListItems?.destUrl)
                }
                // Logged after navigation starts, with the click type taken from the clicked view
                // id.
                moreClickCp(clickValue(v.id))
            }
            ResourceIds2.groupShareButton -> {
                // The share button's tag must hold the goods entity; with any other tag nothing
                // happens.
                val good = v.tag as? GoodsListQueryEntity.GoodsListItemVo ?: return
                share(good)
            }
            else -> {
                // The tag holds the position of the clicked goods in the group list
                val index = v.getTag(ResourceIds2.goodsPositionTag) as? Int ?: return
                // The goods is looked up only to get its `targetId` for the event; navigation goes
                // to the group, not to this goods.
                val good = data.commonGoodsListItems?.list?.get(index) ?: return
                if (data.commonGoodsListItems?.destUrl.isNullOrEmpty()) {
                    MainController.getCommonGoodsListLandingIntent(context).apply {
                        putExtra("adCode", data.commonGoodsListItems?.adCode)
                        putExtra("goodsListId", data.commonGoodsListItems?.goodsListId)
                    }.apply {
                        context.startActivity(this)
                    }
                } else {
                    UrlRouterManager.getInstance().startRoute(context, data.commonGoodsListItems?.destUrl)
                }
                // Click type 1 marks a click on a single goods inside the group.
                moreClickCp(1, good.targetId)
            }
        }
    }
}
