/*
 * Shows a search card: a title over a vertical list of keywords. createView inflates the layout
 * and initView finds the title and the list. Each bindSearchCard call then sets the background and
 * title, configures the list, and hands the keywords and click listener to the adapter. The list
 * is configured on every bind rather than in initView, so the same adapter and decoration instance
 * are reattached each time.
 */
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

class OneRowTwoSearchCardView(private val context: Context, private val parent: ViewGroup) : RowItemViewer<Any?> {

    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: SearchCardAdapter = SearchCardAdapter(context)
    private val itemDecoration = SearchCardItemDecoration()

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        try {
            // This uses the same reflective fling cap as the hot-sale card; if the field cannot be
            // set, the stack trace is printed and the default speed stays.
            val flingSpeed = recyclerView.javaClass.getDeclaredField("mMaxFlingVelocity")
            flingSpeed.isAccessible = true
            flingSpeed[recyclerView] = 2500
        } catch (th: Throwable) {
            th.printStackTrace()
        }

        var layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // Removing the one shared decoration before adding it keeps a single 4dp spacing however
        // many times the card is bound.
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = adapter
    }

    override fun initView(view: View) {
        titleView = view.findViewById(app.res2.ResourceIds2.searchCardTitle)
        recyclerView = view.findViewById(app.res2.ResourceIds2.recyclerView)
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
        // Any other type throws ClassCastException here.
        bindSearchCard(dataItem as SearchCardEntity, position, itemView, clickListener)
    }

    fun bindSearchCard(
        data: SearchCardEntity,
        position: Int,
        parentView: View,
        clickListener: View.OnClickListener
    ) {
        parentView.setBackgroundResource(app.res2.ResourceIds.searchCardBackground)
        titleView?.text = data.title
        recyclerView?.let { setupRecyclerView(it) }
        // A null keyword list becomes empty so the adapter drops the previous card's words.
        adapter.setKeywords(data.words ?: listOf())
        adapter.clickListener = clickListener
    }


}
