/*
 * Lists goods on a share-success screen, building each row with VipProductItemHolder.create and an
 * inline action listener. The listener turns a product tap into an analytics event with adCode and
 * the product's target id. Its other hooks fall back to the interface defaults. adCode is read
 * when a tap happens, but listItemStyle is read only when a holder is created. setDataSources
 * replaces the whole list and redraws every row.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.product.action.ProductActionListener
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.productitem.QDActionType
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import com.jalsalia.vswxk.promotion.search.SearchIntentSession

class GoodsShareSuccessSuperAllowanceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataSources = mutableListOf<GoodsListQueryEntity.GoodsListItemVo>()
    /**
     * Read inside the click listener at tap time, so a new value also applies to holders that
     * already exist.
     */
    var adCode: String? = null
    /**
     * Used only when a holder is created, so changing it does not restyle rows already created.
     */
    var listItemStyle = 7

    override fun getItemCount(): Int = dataSources.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is VipProductItemHolder) {
            // getOrNull hands the holder a null item instead of throwing when the position is past
            // the list.
            holder.bindGoodsItem(position, dataSources.getOrNull(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A new listener object is made for each created holder, and each one closes over this
        // adapter's adCode.
        return VipProductItemHolder.create(parent.context, parent, object : ProductActionListener {
            override fun getCommonParams(): ProductItemCommonParams {
                // Returns new, default common params on every call.
                return ProductItemCommonParams();
            }

            override fun getSearchIntentHolder(): SearchIntentSession {
                return super.getSearchIntentHolder();
            }


            override fun onClickProductAction(
                position: Int,
                productModel: GoodsListQueryEntity.GoodsListItemVo?
            ) {
                val map = JsonObject()
                map.addProperty("ad_code", adCode)
                map.addProperty("product_id", productModel?.targetId)
                EventTracker.logActivityWithParam(
                    "active_weixiangke_share_succed_super_subsidy_goods_click",
                    map
                )
            }

            // Query and share actions just delegate to the listener interface's default behaviour.
            override fun onClickQDAction(
                position: Int,
                actionType: QDActionType?,
                productModel: GoodsListQueryEntity.GoodsListItemVo?
            ) {
               super.onClickQDAction(position, actionType, productModel)
            }

            override fun onClickShareAction(
                position: Int,
                productModel: GoodsListQueryEntity.GoodsListItemVo?
            ) {
                super.onClickShareAction(position, productModel);
            }
        }, listItemStyle, null)
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this adapter until
     * it is set again.
     */
    fun setDataSources(dataSources: List<GoodsListQueryEntity.GoodsListItemVo>) {
        this.dataSources.clear()
        this.dataSources.addAll(dataSources)
        notifyDataSetChanged()
    }

}
