/*
 * Feeds discover goods into a RecyclerView. setItems replaces the whole list and redraws every
 * row. The click listener is handed to each holder on every bind, so a listener set after rows
 * exist reaches them only when they are next bound.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult

class SearchDiscoverAdapter : RecyclerView.Adapter<SearchDiscoverHolder>() {
    private var items: List<HotWordAndSearchDiscoverResult.GoodsListItemVo> = listOf()
    private lateinit var inflater: LayoutInflater
    private var clickListener: ((HotWordAndSearchDiscoverResult.GoodsListItemVo) -> Unit)? = null

    override fun onBindViewHolder(
        holder: SearchDiscoverHolder,
        position: Int,
    ) {
        val item = items[position]

        holder.setClickListener(clickListener)

        holder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SearchDiscoverHolder {
        // The inflater is taken from the first parent's context and reused for every later holder.
        if (!this::inflater.isInitialized) {
            inflater = LayoutInflater.from(parent.context)
        }
        return SearchDiscoverHolder(parent, inflater)
    }

    fun setItems(value: List<HotWordAndSearchDiscoverResult.GoodsListItemVo>) {
        items = value
        notifyDataSetChanged()
    }

    fun setClickListener(listener: ((HotWordAndSearchDiscoverResult.GoodsListItemVo) -> Unit)?) {
        clickListener = listener
    }

    override fun getItemCount(): Int = items.size
}
