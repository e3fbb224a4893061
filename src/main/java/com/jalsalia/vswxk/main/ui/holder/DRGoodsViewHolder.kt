/*
 * Connects a product item view to the mixed-stream list holder and turns its click callbacks into
 * tracking events. The secondary constructor hands this holder to the two known item-view styles
 * and stores the view. onBindView records the item and forwards its goods entry to that view. A
 * later onClickProductAction builds the event from the last bound item, so a click before any bind
 * logs nothing.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.productitem.ProductView1Row1
import com.jalsalia.vswxk.productitem.ProductItemViewStyleTwo
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import app.product.action.ProductActionListener

class DRGoodsViewHolder(context: Context, view: View) :
    AbsMixStreamViewHolder<MixStreamGoodsItem>(context, view), ProductActionListener {

    private var mProdItemView: IProductItemView? = null

    /**
     * Views of any other style are stored but not given this holder. A holder made through the
     * primary constructor has no item view, so its onBindView only records the data.
     */
    constructor(context: Context, productItemView: IProductItemView) : this(context, productItemView.view) {
        when (productItemView) {
            is ProductItemViewStyleTwo -> {
                // 设置公共参数
                productItemView.setDataSync(this)
            }
            is ProductView1Row1 -> {
                // 设置公共参数
                productItemView.setListParams(this)
            }
        }
        mProdItemView = productItemView
    }

    private fun trackGoodsClick(position: Int) {
        // If nothing is bound yet, or the bound item has no goods entry, no event is sent.
        val itemData = mixStreamItem?.goodsItem ?: return
        val properties = JsonObject().apply {
            addProperty("ad_code", adCode)
            addProperty("index", position)
            addProperty("goodsid", itemData.targetId)
            addProperty("mr", mixStreamItem?.goodsItem?.__tid)
            // This value is always the fixed string "0".
            addProperty("sr", "0")
            addProperty("vip_price", itemData.vipPrice)
            addProperty("commission", itemData.commission)
            addProperty("commission_ratio", itemData.commissionRatio)
            addProperty("type", itemData.governmentSubsidiesCP)
            addProperty("tag", itemData.superdisTag)
            addProperty("praise_type", itemData.praiseType)
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_discover_goods_list_click",
            properties.toString()
        )
    }

    override fun initView(view: View) {

    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        // The view is built by the caller and passed into the constructor, so nothing is inflated
        // here.
        return itemView
    }

    /**
     * 当前绑定的商品数据
     */
    var mixStreamItem: MixStreamGoodsItem? = null
        private set

    override fun onBindView(data: MixStreamGoodsItem, position: Int, view: View) {
        mixStreamItem = data
        mProdItemView?.bindProductItem(data.goodsItem, position, null)
    }

    /**
     * Each call returns a new instance with default values.
     */
    override fun getCommonParams(): ProductItemCommonParams {
        return ProductItemCommonParams()
    }

    override fun onClickProductAction(position: Int, productModel: GoodsListQueryEntity.GoodsListItemVo?) {
        // The productModel argument is ignored. The event data comes from mixStreamItem, the item
        // bound most recently.
        trackGoodsClick(position)
    }

}
