package com.jalsalia.vswxk.item.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.adapter.SearchCardAdapter
import com.jalsalia.vswxk.main.model.entity.SearchCardEntity

/**
 * Search keyword card for the one-per-row list style: the same card as the two-per-row one, with
 * the keywords laid out in one horizontal row across the full width.
 */
class OneRowOneSearchCardView(private val context: Context, private val parent: ViewGroup) : RowItemViewer<Any?> {

    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: SearchCardAdapter = SearchCardAdapter(context)

    override fun initView(view: View) {
        titleView = view.findViewById(app.res2.ResourceIds2.searchCardTitle)
        recyclerView = view.findViewById(app.res2.ResourceIds2.recyclerView)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }
    }

    override fun createView(): View {
        return LayoutInflater.from(context).inflate(app.res2.ResourceIds3.searchCardLayout, parent, false)
    }

    override fun bindData(
        dataItem: Any,
        position: Int,
        itemView: View,
        clickListener: View.OnClickListener
    ) {
        val data = dataItem as SearchCardEntity
        itemView.setBackgroundResource(app.res2.ResourceIds.searchCardBackground)
        titleView?.text = data.title
        // Null words are shown as an empty list.
        adapter.setKeywords(data.words ?: listOf())
        adapter.clickListener = clickListener
    }
}
