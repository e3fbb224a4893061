/*
 * Lists search keywords as tappable labels in a RecyclerView. setKeywords copies the Word list
 * into items and rebinds everything. Each bind writes the Word's text to its label and stores the
 * Word in the label's tag, so the shared clickListener can find which keyword was tapped.
 */
package com.jalsalia.vswxk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.Word

class SearchCardAdapter(private val context: Context) :
    RecyclerView.Adapter<SearchCardViewHolder>() {

    private var items : MutableList<Word> = mutableListOf()
    var clickListener: View.OnClickListener? = null

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SearchCardViewHolder, position: Int) {
        val keyword = items[position]
        holder.keyword.text = keyword.text
        holder.keyword.tag = keyword
        // Only the label gets the listener, not the whole row.
        holder.keyword.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCardViewHolder {
        val view = LayoutInflater
            .from(context)
            .inflate(
                com.jalsalia.vswxk.R.layout.adapter_dyg_search_hot_keyword,
                parent, false
            )
        return SearchCardViewHolder(
            view
        )
    }

    fun setKeywords(keywords: List<Word>) {
        items.clear()
        items.addAll(keywords)
        notifyDataSetChanged()
    }
}
