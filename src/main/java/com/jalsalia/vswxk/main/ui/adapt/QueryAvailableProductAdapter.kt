/*
 * Shows coupon goods entries as rows with a thumbnail and a goods name, and reports taps through
 * an optional listener. setData swaps in the list and redraws the rows. Each bind loads the small
 * image and attaches a click handler that passes the entry and its image view to the listener.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.reponse.CouponGoodsStatusInfo
import app.image.FrescoHelper
import app.res2.ResourceIds3

class QueryAvailableProductAdapter : RecyclerView.Adapter<QueryAvailableProductViewHolder>() {
    private var data: List<CouponGoodsStatusInfo> = emptyList()
    private var onItemClickListener: ((CouponGoodsStatusInfo, VipImageView) -> Unit)? = null

    private fun onItemClick(
        info: CouponGoodsStatusInfo,
        holder: QueryAvailableProductViewHolder,
        v: View
    ) {
        onItemClickListener?.invoke(info, holder.productImage)
    }

    override fun onBindViewHolder(holder: QueryAvailableProductViewHolder, position: Int) {
        val itemInfo: CouponGoodsStatusInfo = data[position]
        // The thumbnail is requested at 70 by 70 on every bind, replacing whatever a recycled
        // holder showed before.
        FrescoHelper
            .urlRequest(itemInfo.smallImage)
            .options()
            .resize(70, 70)
            .build()
            .into(holder.productImage)
        holder.goodsName.text = itemInfo.goodsName
        holder.itemView.setOnClickListener { v ->
            onItemClick(itemInfo, holder, v)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): QueryAvailableProductViewHolder {
        // The layout is chosen from the list size at the moment a holder is created: one entry or
        // none gives the single layout, and more gives the multi layout. Holders created before a
        // later setData keep the layout they were built with.
        val view: View = if (data.size > 1) {
            LayoutInflater.from(parent.context).inflate(
                ResourceIds3.item_query_available_product_multi, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(
                ResourceIds3.item_query_available_product_single, parent, false)
        }
        return QueryAvailableProductViewHolder(view)
    }

    fun setOnItemClickListener(listener: ((CouponGoodsStatusInfo, VipImageView) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(dataList: List<CouponGoodsStatusInfo>) {
        // Stores the given list itself, not a copy, so later changes the caller makes show up on
        // the next bind.
        this.data = dataList
        notifyDataSetChanged()
    }
}
