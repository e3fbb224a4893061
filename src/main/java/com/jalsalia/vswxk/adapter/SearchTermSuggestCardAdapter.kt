/*
 * Shows suggestion words as plain text cards in a RecyclerView. replaceItems swaps the whole list
 * and redraws it. Each bind stores the item in the title view's tag and attaches the shared
 * itemClickListener, so that one listener finds the tapped item through the view's tag. Rows bound
 * before the listener was set keep the old one until they are bound again.
 */
package com.jalsalia.vswxk.adapter

import app.res2.ResourceIds3
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestWordItem

class SearchTermSuggestCardAdapter(private val context: Context) : RecyclerView.Adapter<SearchTermSuggestCardViewHolder>() {

    private val items = ArrayList<SearchTermSuggestWordItem>()

    var itemClickListener: View.OnClickListener? =null

    override fun onBindViewHolder(holder: SearchTermSuggestCardViewHolder, position: Int) {
        val item=items[position]
        holder.titleView.text = item.text
        holder.titleView.tag = item
        // A null listener clears any click handler the recycled view had.
        holder.titleView.setOnClickListener(itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTermSuggestCardViewHolder {
        return SearchTermSuggestCardViewHolder(LayoutInflater.from(context).inflate(ResourceIds3.searchTermSuggestCardItem,parent,false))
    }

    /**
     * An empty list empties the adapter, and every row is redrawn.
     */
    fun replaceItems(words: List<SearchTermSuggestWordItem>) {
        items.clear()
        items.addAll(words)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
