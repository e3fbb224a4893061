/*
 * Adapts a goods list into RecyclerView rows built by GoodsGroupOneRowTwoViewHolder. Each bind
 * passes the item, its position, a last-row flag and the shared click listener. setItems replaces
 * the list wholesale and refreshes all rows.
 */
package com.jalsalia.vswxk.item.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo

class GoodsGroupOneRowTwoAdapter : RecyclerView.Adapter<GoodsGroupOneRowTwoViewHolder>() {
    private var items: List<GoodsListItemVo> = emptyList()
    private lateinit var inflater: LayoutInflater
    private var clickListener: View.OnClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GoodsGroupOneRowTwoViewHolder {
        // The inflater is made once on first create, from the Activity when the parent's context
        // is one, and then reused.
        if (!::inflater.isInitialized) {
            val context = parent.context
            inflater = if (context is Activity) context.layoutInflater else LayoutInflater.from(
                context
            )
        }
        return GoodsGroupOneRowTwoViewHolder(parent, inflater)
    }

    override fun onBindViewHolder(
        holder: GoodsGroupOneRowTwoViewHolder,
        position: Int
    ) {
        // The last-row flag is true only when position equals size minus 1; with 4 items, only
        // position 3.
        holder.bind(
            items[position],
            position,
            position == (items.size - 1),
            clickListener
        )
    }

    override fun getItemCount() = items.size

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        // Takes effect only on the next bind, because nothing is notified here.
        clickListener = listener
    }

    fun setItems(value: List<GoodsListItemVo>) {
        // The list is stored by reference, so later changes to it are not seen until setItems or
        // another notify runs.
        this.items = value
        notifyDataSetChanged()
    }
}
