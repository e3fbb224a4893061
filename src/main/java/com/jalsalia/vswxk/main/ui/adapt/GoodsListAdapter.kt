/*
 * Shows goods items in a RecyclerView, building each row's view with the product item view factory
 * and wrapping it in a GoodsItemHolder. setData replaces the list and addData appends to it, and
 * both redraw every row. listItemStyle and scene are read only when a holder is created, so
 * changing them later does not affect rows that already exist.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.productitem.ItemSourceType
import com.jalsalia.vswxk.productitem.ProductItemViewFactory

class GoodsListAdapter(private val mContext: Context) :
    RecyclerView.Adapter<GoodsItemHolder>() {
    val data = mutableListOf<GoodsListQueryEntity.GoodsListItemVo>()
    /**
     * Passed to the view factory as the row style for every holder created after it is set.
     */
    var listItemStyle = 3
    /**
     * Handed to each new holder, where it picks the tab value in the click event.
     */
    var scene: String? = null

    fun setData(dataList: List<GoodsListQueryEntity.GoodsListItemVo>) {
        data.clear()
        this.data.addAll(dataList)
        notifyDataSetChanged()
    }

    fun addData(dataList: List<GoodsListQueryEntity.GoodsListItemVo>) {
        data.addAll(dataList)
        // Appending still reports a full data change, so every visible row rebinds, not just the
        // new ones.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsItemHolder {
        val view = ProductItemViewFactory.createForSourceType(
            mContext,
            parent,
            null,
            listItemStyle,
            null,
            ItemSourceType.OTHER
        )
        // The factory result is forced non-null, so a null view throws here instead of producing a
        // blank row.
        return GoodsItemHolder(mContext, view!!, scene)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: GoodsItemHolder, position: Int) {
        // A fresh MixStreamGoodsItem wraps the raw item on each bind because the base holder's
        // onBindView takes that wrapper type.
        val vo = MixStreamGoodsItem()
        vo.goodsItem = data[position]
        holder.onBindView(vo, position, holder.itemView)
    }
}
