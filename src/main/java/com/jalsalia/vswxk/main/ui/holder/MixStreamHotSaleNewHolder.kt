/*
 * A list item holder shows a group of goods, with a RowItemViewer creating, setting up and binding
 * the view. The viewer gets this holder as the click listener. Each clickable view carries its
 * GoodsListItemVo as its tag. A tap on the share button goes through a login check and then opens
 * the product share route. Any other tap opens the product detail route and logs a click event.
 * Both paths mark the item in RealTimeCardManager. The bound group is stored in onBindView so that
 * click logging can read its goods list id.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.item.view.RowItemViewer
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import app.gson.GsonHolder
import app.res2.ResourceIds2
import app.res3.SessionUtils

/**
 * The viewer both builds the item view handed to the superclass and later binds the group with
 * this holder as listener.
 */
class MixStreamHotSaleNewHolder(
    context: Context,
    private val mixStreamViewHolderInterface: RowItemViewer<MixStreamGoodsGroupItem.GoodsGroupItem>
) : AbsMixStreamViewHolder<MixStreamGoodsGroupItem>(context, mixStreamViewHolderInterface.createView()),
    View.OnClickListener {
    /**
     * Last bound group; clickCp reads its goods list id for group_code.
     */
    private var mData: MixStreamGoodsGroupItem? = null
    private var mPos = 0

    /**
     * Delegates view setup to the viewer as soon as the holder is constructed.
     */
    init {
        initView(itemView)
    }

    /**
     * Logs a click for one item. A non-empty goodsId adds both product_id and goodsid, and a
     * non-null active replaces the default event name. Any exception while building or logging is
     * caught and written to the log, so tracking never breaks the click.
     */
    private fun clickCp(data: GoodsListItemVo, goodsId: String? = null, active: String? = null) {
        try {
            val commonGoodsListItems = mData?.commonGoodsListItems
            val jo = JsonObject()
            jo.addProperty(
                "ad_code", adCode
            )
            jo.addProperty(
                "group_code", commonGoodsListItems?.goodsListId ?: ""
            )
            jo.addProperty("ui_style", AppGlobalConfig.getChannelType())
            if (!goodsId.isNullOrEmpty()) {
                jo.addProperty("product_id", goodsId)
                jo.addProperty("goodsid", goodsId)
            }
            // Card fields are added only when the item has a card style; missing values become
            // empty strings and mr falls back to "0".
            data._cardStyle?.let {
                jo.addProperty("cardid", data._cardId ?: "")
                jo.addProperty("cardstyle", data._cardStyle?.name)
                jo.addProperty("scene", data._cardScene ?: "")
                jo.addProperty("event", data._cardEvent ?: "")
                jo.addProperty("mr", data.__tid ?: "0")
            }
            // Ext data is serialized and reparsed so it nests as a JSON object rather than a
            // quoted string.
            data._exData?.let {
                jo.add(
                    "ext_data",
                    JsonParser.parseString(GsonHolder.getGson().toJson(it))
                )
            }
            EventTracker.logActivityWithParam(
                active ?: "active_weixiangke_goods_list_click",
                jo.toString()
            )
        } catch (e: Exception) {
            Log.e(MixStreamCoupon1Row3ViewHolder::class.java.simpleName, "shareClickCp", e)
        }
    }

    /**
     * Opens the share page with the item's details as route parameters; entryId is always "0" and
     * targetId and detailUrlApp fall back to empty strings.
     */
    private fun doShare(data: GoodsListItemVo) {
        val urlRouterParams: UrlRouterParams =
            UrlRouterParams().apply {
                pageUrl =
                    "wxkrouter://shopping/product_share"
                this.paramMap["productId"] = data.targetId ?: ""
                this.paramMap["landUrl"] =
                    data.detailUrlApp ?: ""
                this.paramMap["entryId"] = 0.toString()
                this.paramMap["adCode"] = data.adCode
                this.paramMap["tid"] = data.__tid
                this.paramMap["entranceInfo"] = this@MixStreamHotSaleNewHolder.entranceInfo
                this.paramMap["origin"] = data._origin
                this.paramMap["goodsPrice"] = data.vipPrice
                this.paramMap["commission"] = data.commission
                // Serialized even when _exData is null, in which case Gson produces the text
                // "null".
                this.paramMap["extData"] = GsonHolder.getGson().toJson(data._exData)
                // Card parameters are added only for items with a card style, passed as they are
                // without fallbacks.
                data._cardStyle?.let {
                    this.paramMap["cardstyle"] = data._cardStyle?.name
                    this.paramMap["cardid"] = data._cardId
                    this.paramMap["scene"] = data._cardScene
                    this.paramMap["event"] = data._cardEvent
                }
            }
        // The item is marked in RealTimeCardManager before the route starts.
        RealTimeCardManager.setRealCardClickProduct(data)
        UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
    }

    /**
     * Builds detail-page jump parameters: destUrlType 1 with the app detail URL, share support
     * "1", and fixed origin values for the home page.
     */
    private fun getMainJumpEntity(data: GoodsListItemVo): MainJumpEntity {
        val mainJumpEntity: MainJumpEntity = MainJumpEntity()
        mainJumpEntity.adCode = data.adCode
        mainJumpEntity.destUrlType = 1
        mainJumpEntity.destUrl = data.detailUrlApp ?: ""
        mainJumpEntity.productId = data.targetId ?: ""
        mainJumpEntity.isSupportShare = "1"
        mainJumpEntity.originid = "37"
        mainJumpEntity.pageOrigin = "home"
        mainJumpEntity._tid = data.__tid
        mainJumpEntity.entranceInfo = this.entranceInfo
        return mainJumpEntity
    }

    /**
     * Opens the product detail route, then logs the click with the item's targetId as goods id,
     * then marks the real-time card.
     */
    private fun getShareInfoForWeb(data: GoodsListItemVo) {
        val itemEntity = getMainJumpEntity(data)
        val urlRouterParams: UrlRouterParams =
            UrlRouterParams().apply {
                pageUrl =
                    "wxkrouter://shopping/product_detail"
                this.paramMap["jump_params"] = itemEntity
            }
        UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
        clickCp(data, data.targetId)
        RealTimeCardManager.setRealCardClickProduct(data)

    }

    /**
     * Shares at once for a remembered session; otherwise asks the hosting BaseCommonActivity to
     * log in and shares from its callback. If the context is not a BaseCommonActivity, nothing
     * happens.
     */
    private fun performDoShare(data: GoodsListItemVo) {
        if (!SessionUtils.isRemembered()) {
            if (context is BaseCommonActivity) {
                (context as BaseCommonActivity).requestLoginForCallback({ _ ->
                    doShare(
                        data
                    )
                }, true)
            }
        } else {
            doShare(data)
        }
    }

    override fun initView(view: View) {
        mixStreamViewHolderInterface.initView(view)
    }

    /**
     * The tapped view's tag must be a GoodsListItemVo, otherwise the tap is ignored; the share
     * button id leads to the share flow, and any other view opens the detail page.
     */
    override fun onClick(v: View) {
        if (v.id == ResourceIds2.shareButton) {
            (v.tag as? GoodsListItemVo)?.let {
                performDoShare((v.tag as? GoodsListItemVo)!!)
            }
        } else {
            (v.tag as? GoodsListItemVo)?.let {
                getShareInfoForWeb((v.tag as? GoodsListItemVo)!!)
            }
        }
    }

    /**
     * Returns the view the viewer created; nothing is inflated here.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        return itemView
    }

    /**
     * The group and position are stored first so click logging sees this group; binding is skipped
     * when the group has no goods list.
     */
    override fun onBindView(data: MixStreamGoodsGroupItem, position: Int, view: View) {
        mData = data
        mPos = position
        data.commonGoodsListItems?.let {
            mixStreamViewHolderInterface.bindData(
                data.commonGoodsListItems!!, position, view,
                this
            )
        }
    }
}
