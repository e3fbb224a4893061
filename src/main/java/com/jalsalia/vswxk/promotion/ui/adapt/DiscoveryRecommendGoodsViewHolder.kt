/*
 * Binds one goods entry of a mixed stream to a product item view and logs a click event when the
 * product is tapped. The secondary constructor hands this holder to the view as its listener.
 * onBindView stores the item and passes it to the view, and the later click callback reads that
 * stored item to build the event parameters.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import app.product.action.ProductActionListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonParser
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.productitem.ProductItemViewStyleFour
import com.jalsalia.vswxk.productitem.ProductItemViewStyleTwo
import com.jalsalia.vswxk.productitem.ProductView1Row1
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import app.gson.GsonHolder

class DiscoveryRecommendGoodsViewHolder(
    context: Context,
    view: View
) : AbsMixStreamViewHolder<MixStreamGoodsItem>(context, view), ProductActionListener {
    /**
     * Stays null when the primary constructor is used, and in that case onBindView binds nothing.
     */
    private var productView: IProductItemView? = null
    private var mixStreamItem: MixStreamGoodsItem? = null
    //使用ProductItemView
    constructor(context: Context, productView: IProductItemView) : this(context, productView.view) {
        // Only these three view types are given this holder as listener. Any other
        // IProductItemView is stored for binding only.
        if (productView is ProductItemViewStyleTwo) {
            productView.setDataSync(this)
        } else if (productView is ProductView1Row1) {
            productView.setListParams(this)
        } else if (productView is ProductItemViewStyleFour) {
            productView.setDataSync(this)
        }
        this.productView = productView
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        return itemView
    }

    override fun initView(view: View) {
    }

    override fun onBindView(data: MixStreamGoodsItem, position: Int, view: View) {
        this.mixStreamItem = data
        // extData is serialized to a JSON string, or to an empty string when absent, before it is
        // passed along with the goods item.
        var extData = if (data.extData != null) GsonHolder.getGson().toJson(data.extData) else ""
        productView?.bindProductItem(data.goodsItem, position, extData)
    }

    override fun onClickProductAction(position: Int, productModel: GoodsListItemVo?) {
        reportGoodsClick()
    }

    override fun getCommonParams(): ProductItemCommonParams {
            val commonParams = ProductItemCommonParams()
            // The same channel type is also sent as ui_style in the click event.
            commonParams.uiStyle = AppGlobalConfig.getChannelType()
            return commonParams
        }

    private fun reportGoodsClick() {
        // Nothing is logged until onBindView has stored an item that has a goods item.
        val data = mixStreamItem?.goodsItem ?: return
        val jsonObject = com.google.gson.JsonObject()
        jsonObject.addProperty("ad_code", adCode)
        jsonObject.addProperty("product_id", data.targetId)
        jsonObject.addProperty("goodsid", data.targetId)
        jsonObject.addProperty("mr", mixStreamItem?.goodsItem?.__tid)
        jsonObject.addProperty("sr", "0")
        jsonObject.addProperty("ui_style", AppGlobalConfig.getChannelType())
        val canShowGoodsTip = if (mixStreamItem?.extData != null) {
            GsonHolder.getGson().toJson(mixStreamItem?.extData)
        } else {
            ""
        }
        // ext_data is added only when extData exists. It is parsed back so that it sits in the
        // event as nested JSON instead of a quoted string.
        if (canShowGoodsTip.isNotEmpty()){
            jsonObject.add("ext_data", JsonParser.parseString(canShowGoodsTip))
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_goods_list_click",
            jsonObject.toString()
        )
    }
}
