/*
 * Supplies a list of goods to RecyclerView rows built by GoodsGroupViewHolder. For each row it
 * passes the item, its position, whether it is the last row, and one shared click listener.
 * setItems replaces the whole list and triggers a full refresh.
 */
package com.jalsalia.vswxk.item.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo

class GoodsGroupAdapter() : RecyclerView.Adapter<GoodsGroupViewHolder>() {
    private var items: List<GoodsListItemVo> = emptyList()
    private lateinit var inflater: LayoutInflater
    private var clickListener: View.OnClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GoodsGroupViewHolder {
        // Created from the first parent's context, preferring an Activity's own inflater, and
        // reused for every later holder.
        if (!::inflater.isInitialized) {
            val context = parent.context
            inflater = if (context is Activity) context.layoutInflater else LayoutInflater.from(
                context
            )
        }
        return GoodsGroupViewHolder(parent, inflater)
    }

    override fun onBindViewHolder(
        holder: GoodsGroupViewHolder,
        position: Int
    ) {
        holder.bind(
            items[position],
            position,
            position == (items.size - 1),
            clickListener
        )
    }

    override fun getItemCount() = items.size

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        // No notify is sent, so rows already bound keep the old listener until they are bound
        // again.
        clickListener = listener
    }

    fun setItems(value: List<GoodsListItemVo>) {
        // The list is held by reference and every row is redrawn.
        this.items = value
        notifyDataSetChanged()
    }
}
