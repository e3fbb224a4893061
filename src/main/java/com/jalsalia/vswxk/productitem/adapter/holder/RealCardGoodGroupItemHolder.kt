/*
 * Shows one goods item of a real-time card and handles its clicks; creating, wiring and filling
 * the view is left to the `RowItemViewer` passed in. Both click paths read the goods entity from
 * the clicked view's tag. The share button opens the share page with card fields attached. Any
 * other view opens product detail with a `MainJumpEntity` and logs a list item click. Each path
 * then records the goods in `RealTimeCardManager`.
 */
package com.jalsalia.vswxk.productitem.adapter.holder

import android.content.Context
import android.view.View
import app.gson.GsonHolder
import app.product.action.ItemBindable
import app.res2.ResourceIds2
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.item.view.RowItemViewer
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.productitem.model.WrapItemData

class RealCardGoodGroupItemHolder(val context: Context, private val mItemViewHolderInterface: RowItemViewer<MixStreamGoodsGroupItem.GoodsGroupItem>) : BaseViewHolder(mItemViewHolderInterface.createView()), View.OnClickListener, ItemBindable {

    init {
        // Runs on the `itemView` that `createView()` built for super.
        mItemViewHolderInterface.initView(itemView)
    }

    private fun doShare(data: GoodsListQueryEntity.GoodsListItemVo) {
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_share"
        // A null `targetId` or `detailUrlApp` is sent as an empty string.
        params.paramMap.put("productId", data.targetId?:"")
        params.paramMap.put("landUrl", data.detailUrlApp?:"")
        params.paramMap.put("entryId", "0")

        params.paramMap.put("adCode", data.adCode)
        params.paramMap.put("tid", data.__tid)
        params.paramMap.put("origin", data._origin)
        params.paramMap.put("goodsPrice", data.vipPrice)
        params.paramMap.put("commission", data.commission)
        // `extData` travels as a JSON string, not as an object.
        params.paramMap.put("extData", GsonHolder.getGson().toJson(data._exData))

        // Card fields are added only for card-styled goods.
        if (data._cardStyle != null) {
            params.paramMap.put("cardstyle", data._cardStyle?.name)
            params.paramMap.put("cardid", data._cardId)
            params.paramMap.put("scene", data._cardScene)
            params.paramMap.put("event", data._cardEvent)
            // This reuses the `tid` key from above, so a card item with a null `__tid` sends "0"
            // instead of null.
            params.paramMap.put("tid", data.__tid ?: "0")
        }

        UrlRouterManager.getInstance().startRoute(context, params)
        // Recorded after the share route starts.
        RealTimeCardManager.setRealCardClickProduct(data)
    }

    private fun getMainJumpEntity(data: GoodsListQueryEntity.GoodsListItemVo): MainJumpEntity {
        // Builds the jump params for the detail page from the goods, with fixed type, origin and
        // page origin values.
        val entity = MainJumpEntity()
        entity.adCode = data.adCode
        entity.destUrlType = 1
        entity.destUrl = data.detailUrlApp?:""
        entity.productId = data.targetId?:""
        entity.isSupportShare = "1" //是否支持分享
        entity.originid = "37"
        entity.pageOrigin = "home"
        entity._tid = data.__tid
        return entity
    }

    private fun getShareInfoForWeb(data: GoodsListQueryEntity.GoodsListItemVo) {
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_detail"
        // The whole entity is passed as one object under `jump_params`.
        params.paramMap.put("jump_params", getMainJumpEntity(data))

        UrlRouterManager.getInstance().startRoute(context, params)

        val cp = JsonObject()
        cp.addProperty("ad_code", data.adCode)
        cp.addProperty("product_id", data.targetId)
        cp.addProperty("goodsid", data.targetId)
        cp.addProperty("brand_sn", data.brandStoreSn ?: "")
        cp.addProperty("spu_id", data.vSpuId ?: "")
        // `mr` carries the goods `__tid`, or an empty string when it is null.
        cp.addProperty("mr", data.__tid ?: "")

        // Card fields, and `ext_data` as a nested JSON object, are logged only when a card style
        // is set.
        if (data._cardStyle != null) {
            cp.addProperty("cardid", data._cardId ?: "")
            cp.addProperty("cardstyle", data._cardStyle?.name ?: "")
            cp.addProperty("scene", data._cardScene ?: "")
            cp.addProperty("event", data._cardEvent ?: "")
            if (data._exData != null) {
                cp.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(data._exData)))
            }
        }
        EventTracker.logActivityWithParam("active_weixiangke_list_item_click", cp.toString())
        RealTimeCardManager.setRealCardClickProduct(data)
    }

    override fun onBindViewHolder(position: Int, data: WrapItemData?) {
        if (data == null) return
        // Stored before the type check, so data that is not a goods item still replaces the
        // previous item.
        wrapItemData = data
        // This holder binds a single `GoodsGroupItem`, not a whole group.
        val goodsItem = data.data as? MixStreamGoodsGroupItem.GoodsGroupItem ?: return
        mItemViewHolderInterface.bindData(goodsItem, position,itemView, this)
    }

    override fun onClick(view: View) {
        // A view whose tag is not a `GoodsListItemVo` is ignored in both branches.
        when (view.id) {
            ResourceIds2.realCardShareButton -> {
                val vo = view.tag as? GoodsListQueryEntity.GoodsListItemVo ?: return
                doShare(vo)
            }
            else -> {
                // Any view other than the share button opens product detail and logs the click.
                val vo = view.tag as? GoodsListQueryEntity.GoodsListItemVo ?: return
                getShareInfoForWeb(vo)
            }
        }
    }

}
