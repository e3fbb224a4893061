/*
 * Lists search suggestions in a RecyclerView and leaves binding to SearchSuggestWordsHolder,
 * passing it each SuggestWordResult together with the current keyWord. updateWords stores the new
 * list and keyword and rebinds everything. The callback set through setOnItemClickListener reaches
 * each holder the next time that holder is bound.
 */
package com.jalsalia.vswxk.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.reponse.SuggestWordsResult.SuggestWordResult

class SearchSuggestWordsAdapter : RecyclerView.Adapter<SearchSuggestWordsHolder>() {

    private var items: List<SuggestWordResult> = emptyList()
    private var keyWord: String = ""
    private var inflater: LayoutInflater? = null
    private var listener: ((SuggestWordResult) -> Unit)? = null

    override fun onBindViewHolder(holder: SearchSuggestWordsHolder, position: Int) {
        val word = items[position]
        holder.clickListener = listener
        holder.bind(word, keyWord)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchSuggestWordsHolder {
        // One inflater, taken from the first parent's context, serves every holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        return SearchSuggestWordsHolder(parent, inflater!!)
    }

    fun setOnItemClickListener(listener: ((SuggestWordResult) -> Unit)?) {
        this.listener = listener
    }

    fun updateWords(keyWord: String, list: List<SuggestWordResult>) {
        // Keeps the given list itself, not a copy.
        this.items = list
        this.keyWord = keyWord
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

}
