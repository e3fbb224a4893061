/*
 * Splits a flat list into pages for a paged RecyclerView, and each page is bound to one
 * HomeHeaderGroup2Line holder. setItems chooses the split mode, stores the pages and the mode
 * flag, then refreshes the list. onBindViewHolder hands each page, the click listener and that
 * flag to the holder.
 */
package com.jalsalia.vswxk.rebate.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.Advert

/**
 * 功能说明：窄屏且数量不少于 10 个时每页 10 个，最多 20 个；否则按每行列数（宽屏 6，否则 5）分页。
 * 每页由 [HomeHeaderGroup2Line] 展示。
 */
class HomeHeaderGroupPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var pages: List<List<Any>> = emptyList()
    private var inflater: LayoutInflater? = null
    private var itemListener: GridFragmentAdapter.OnItemClickListener? = null
    /**
     * Passed to every bind so the holder knows how the pages were split; only setItems recomputes
     * it.
     */
    private var tenPerPage = true

    /**
     * Items past index 19 are dropped; e.g. 14 items give pages of 10 and 4, and 25 items give two
     * pages of 10.
     */
    private fun splitIntoPagesOfTen(input: List<Any>): List<List<Any>> {
        if (input.isEmpty()) return emptyList()
        val out = ArrayList<List<Any>>()
        var cur = ArrayList<Any>()
        out.add(cur)
        val cap = input.size.coerceAtMost(20)
        for (i in 0 until cap) {
            if (i == 10) {
                cur = ArrayList()
                out.add(cur)
            }
            cur.add(input[i])
        }
        return out
    }

    /**
     * @return 按每行列数（宽屏 6，否则 5）分组后的列表
     */
    private fun splitIntoRows(input: List<Any>): List<List<Any>> {
        if (input.isEmpty()) return emptyList()
        val out = ArrayList<List<Any>>()
        var cur = ArrayList<Any>()
        out.add(cur)
        // E.g. 12 items with span 5 give chunks of 5, 5 and 2; the last chunk may be short.
        val span = if (HomeHeaderGroup2Line.isWideScreen()) 6 else 5
        val n = input.size
        for (i in 0 until n) {
            if (i % span == 0 && i != 0) {
                cur = ArrayList()
                out.add(cur)
            }
            cur.add(input[i])
        }
        return out
    }

    fun setItems(data: List<Any>) {
        // E.g. 8 items on a narrow screen fail the size test, so they are split by row span
        // instead.
        tenPerPage = !HomeHeaderGroup2Line.isWideScreen() && data.size >= 10
        pages = if (tenPerPage) splitIntoPagesOfTen(data) else splitIntoRows(data)
        notifyDataSetChanged()
    }

    fun setItemListener(listener: GridFragmentAdapter.OnItemClickListener?) {
        // A new listener reaches existing holders only when they are next bound.
        this.itemListener = listener
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The inflater is created from the first parent's context and reused for later holders.
        val inf = inflater ?: LayoutInflater.from(parent.context).also { inflater = it }
        return HomeHeaderGroup2Line(parent, inf)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val page = pages[position]
        if (holder is HomeHeaderGroup2Line) {
            holder.clickListener = itemListener
            // The cast is unchecked, so a page element that is not an Advert fails only when the
            // holder reads it.
            @Suppress("UNCHECKED_CAST")
            holder.bindPage(page as List<Advert>, tenPerPage)
        }
    }
}
