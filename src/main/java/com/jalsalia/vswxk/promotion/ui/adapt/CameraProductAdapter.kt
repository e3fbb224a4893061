/*
 * Displays goods from a mixed stream list in VipProductItemHolder rows and reports product and
 * share taps to EventTracker as JSON. Items are held as Any, and only MixStreamGoodsItem entries
 * that carry a goods item get bound. Every holder gets its own ProductClickListener.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import app.product.action.ProductActionListener
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams

class CameraProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Any>()

    /**
     * Logs a goods list click with the product's ad code and its targetId, sent under both
     * product_id and goodsid.
     */
    class ProductClickListener : ProductActionListener {

        override fun getCommonParams(): ProductItemCommonParams = ProductItemCommonParams()

        override fun onClickProductAction(position: Int, productModel: GoodsListItemVo) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("ad_code", productModel.adCode)
            jsonObject.addProperty("product_id", productModel.targetId)
            jsonObject.addProperty("goodsid", productModel.targetId)
            EventTracker.logActivityWithParam(
                "active_weixiangke_goods_list_click",
                jsonObject.toString()
            )
        }

        // Runs the interface's default share handling first, then logs a share event that carries
        // only the ad code and product_id.
        override fun onClickShareAction(position: Int, productModel: GoodsListItemVo) {
            super.onClickShareAction(position, productModel)
            val jsonObject = JsonObject()
            jsonObject.addProperty("ad_code", productModel.adCode)
            jsonObject.addProperty("product_id", productModel.targetId)
            EventTracker.logActivityWithParam(
                "active_weixiangke_share_click",
                jsonObject.toString()
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VipProductItemHolder.create(parent.context, parent, ProductClickListener(), 3, null)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VipProductItemHolder -> {
                val item = items[position]
                // Items of any other type, or without a goods item, leave the recycled row showing
                // its previous content.
                val mixStreamGoodsItem = item as? MixStreamGoodsItem
                mixStreamGoodsItem?.goodsItem?.let { holder.bindGoodsItem(position, it) }
            }
        }
    }

    fun setData(dataList: List<Any>){
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Appends the new items and redraws the whole list rather than announcing only the inserted
     * range.
     */
    fun addData(dataList: List<Any>){
        items.addAll(dataList)
        notifyDataSetChanged()
    }
}
