/*
 * Full-width tip row for corrected searches. It spans every column of a staggered grid and, given
 * a corrected keyword, shows a message quoting it.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import res.R

/**
 * 纠错提示
 */
class SearchErrorRecoveryTipHolder(parent: ViewGroup, inflater: LayoutInflater) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_search_error_recovery_tip, parent, false)) {

    private fun setFullSpan() {
        val layoutParams = itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams && !layoutParams.isFullSpan) {
            layoutParams.isFullSpan = true
            itemView.layoutParams = layoutParams
        }
    }

    /**
     * 显示智能纠错提示
     */
    fun showRecoveryTip(errorKey: String?) {
        // The span is reapplied on each call. A null errorKey keeps the previous text, and text is
        // set only when the inflated root is itself a TextView; otherwise the as? cast gives null
        // and nothing changes.
        setFullSpan()
        if (errorKey != null) {
            (itemView as? TextView)?.text = "没有找到相关结果，推荐“$errorKey”的搜索结果："
        }
    }

    /**
     * Applied at construction as well, so the row spans full width even if showRecoveryTip is
     * never called.
     */
    init {
        // 错误纠错提示始终保持占满一行结构
        setFullSpan()
    }
}
