/*
 * Binds a list of goods items to GoodsGroupViewHolder rows. setItems replaces the whole list and
 * triggers a full refresh, and each bind gets the shared click listener and whether its row is the
 * last one. The inflater is taken from the first parent seen and reused for every later holder.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

/**
 * 商品组
 */
class GoodsGroupAdapter : RecyclerView.Adapter<GoodsGroupViewHolder>() {
    private lateinit var layoutInflater: LayoutInflater
    private var itemClickListener: View.OnClickListener? = null

    private var items: List<GoodsListQueryEntity.GoodsListItemVo> = listOf()
    override fun onBindViewHolder(holder: GoodsGroupViewHolder, position: Int) {
        // isLast is true only for the final index, so with 3 items only position 2 gets a 0 gap
        // instead of getItemGap().
        holder.bind(items[position], position, position == items.size - 1, itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsGroupViewHolder {
        if (!::layoutInflater.isInitialized) {
            layoutInflater = if(parent.context is Activity)
                (parent.context as Activity).layoutInflater
            else LayoutInflater.from(parent.context)
        }
        return GoodsGroupViewHolder(parent, layoutInflater)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItemClickListener(listener: View.OnClickListener?) {
        itemClickListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(value: List<GoodsListQueryEntity.GoodsListItemVo>) {
        items = value
        notifyDataSetChanged()
    }
}
