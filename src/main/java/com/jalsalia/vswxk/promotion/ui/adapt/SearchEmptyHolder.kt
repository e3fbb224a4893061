/*
 * Placeholder holder for the empty search state that stretches across every column when placed in
 * a staggered grid.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import res.R

/**
 * 空状态占位holder
 * 用于配合 [androidx.recyclerview.widget.StaggeredGridLayoutManager] 显示空页面
 */
class SearchEmptyHolder(parent: ViewGroup, inflater: LayoutInflater) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_search_empty, parent, false)) {

    private fun setFullSpan() {
        val layoutParams = itemView.layoutParams
        // Only staggered-grid params are changed, and under any other layout manager nothing
        // happens. Reassigning layoutParams makes the view request a new layout.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams && !layoutParams.isFullSpan) {
            layoutParams.isFullSpan = true
            itemView.layoutParams = layoutParams
        }
    }

    /**
     * Lets callers reapply full span after construction, and once the span is set, repeated calls
     * change nothing.
     */
    fun ensureFullSpan() {
        setFullSpan()
    }

    init {
        // 空状态必须铺满一行
        setFullSpan()
    }
}
