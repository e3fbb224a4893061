/*
 * Computes RecyclerView item offsets so that neighbouring items are separated by spacing, choosing
 * grid or linear rules from the parent's layout manager. getItemOffsets reads the adapter
 * position, item count, orientation, span count and reversal flag and hands them to one helper
 * that fills outRect. Both helpers read the spacing and includeEdge fields, and reversed layouts
 * swap the leading and trailing offsets along the scroll axis.
 */
package com.jalsalia.purchase.shareagent.ui.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class AdaptiveSpacingItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Gap between neighbouring items, in the same units as the outRect offsets.
     */
    private var spacing: Int = 0
    /**
     * When true, outer rows and columns also get spacing on their outer side; when false those
     * outer offsets are 0.
     */
    private var includeEdge: Boolean = false

    companion object {}

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        // GridLayoutManager extends LinearLayoutManager, so its branch must stay before the linear
        // one. Any other layout manager leaves outRect unchanged.
        when (layoutManager) {
            is GridLayoutManager -> {

                applySpacingForGrid(
                    outRect,
                    parent.getChildAdapterPosition(view),
                    state.itemCount,
                    layoutManager.orientation,
                    layoutManager.spanCount,
                    layoutManager.reverseLayout,
                )
            }

            is LinearLayoutManager -> {

                applySpacingForLinear(
                    outRect,
                    parent.getChildAdapterPosition(view),
                    state.itemCount,
                    layoutManager.orientation,
                    layoutManager.reverseLayout xor layoutManager.stackFromEnd,
                )
            }

            is StaggeredGridLayoutManager -> {

                applySpacingForGrid(
                    outRect,
                    parent.getChildAdapterPosition(view),
                    state.itemCount,
                    layoutManager.orientation,
                    layoutManager.spanCount,
                    layoutManager.reverseLayout,
                )
            }
        }
    }

    /**
     *  Offsets for grid and staggered grid layouts.
     */
    private fun applySpacingForGrid(
        outRect: Rect,
        position: Int,
        itemCount: Int,
        orientation: Int,
        spanCount: Int,
        isReversed: Boolean,
    ) {
        val isLast = position == itemCount - 1
        val edgeSpacing = if (includeEdge) spacing else 0
        var endSpacing = if (isLast) edgeSpacing else spacing
        // Number of lines the items fill, rounded up: 7 items over 3 spans gives 3.
        val column = itemCount.let { if (it % spanCount == 0) it / spanCount else it / spanCount + 1 }
        // crossInset and endInset are the line index and span index, swapped by orientation,
        // assuming items fill spans in adapter order.
        val crossInset = if (orientation == RecyclerView.HORIZONTAL) position / spanCount else position % spanCount
        val endInset = (if (orientation == RecyclerView.HORIZONTAL) position % spanCount else position / spanCount)
        val isFirst = endInset == 0
        val isCrossEnd =
            if (orientation == RecyclerView.HORIZONTAL) crossInset == column - 1 else crossInset == spanCount - 1
        val isEnd =
            if (orientation == RecyclerView.HORIZONTAL) endInset == spanCount - 1 else endInset == column - 1
        val isCrossFirst = crossInset == 0
        var startSpacing = if (isCrossFirst) edgeSpacing else 0
        if (isCrossEnd) endSpacing = edgeSpacing
        var endStartSpacing = if (isFirst) edgeSpacing else 0
        var endEndSpacing = if (isEnd) edgeSpacing else spacing
        when (orientation) {
            RecyclerView.HORIZONTAL -> {
                outRect.left = if (isReversed) endSpacing else startSpacing
                // Splits spacing across spans so each seam totals spacing. With spacing 12,
                // spanCount 3 and no edge, endInset 0 gets top 0 and bottom 8, endInset 1 gets 4
                // and 4, and endInset 2 gets 8 and 0.
                outRect.top = (if (includeEdge) spacing * (spanCount - endInset) else spacing * endInset) / spanCount
                outRect.right = if (isReversed) startSpacing else endSpacing
                outRect.bottom =
                    if (includeEdge) spacing * (endInset + 1) / spanCount else spacing * (spanCount - (endInset + 1)) / spanCount
            }

            RecyclerView.VERTICAL -> {
                outRect.left = (if (includeEdge) spacing * (spanCount - crossInset) else spacing * crossInset) / spanCount
                // Rows get spacing on their trailing side except the last row; a reversed layout
                // moves it to the top.
                outRect.top = if (isReversed) endEndSpacing else endStartSpacing
                outRect.right = if (includeEdge) spacing * (crossInset + 1) / spanCount else spacing * (spanCount - (crossInset + 1)) / spanCount
                outRect.bottom = if (isReversed) endStartSpacing else endEndSpacing
            }
        }
    }

    /**
     *  Offsets for linear layouts.
     */
    private fun applySpacingForLinear(
        outRect: Rect,
        position: Int,
        itemCount: Int,
        orientation: Int,
        isReversed: Boolean,
    ) {
        val isLast = position == itemCount - 1
        val isFirst = position == 0
        val edgeSpacing = if (includeEdge) spacing else 0
        // Every item but the first gets spacing on its leading side, and only the last gets a
        // trailing edge offset, so each gap is counted once.
        val middleSpacing = if (isFirst) edgeSpacing else spacing
        val lastSpacing = if (isLast) edgeSpacing else 0
        when (orientation) {
            RecyclerView.VERTICAL -> {
                outRect.left = edgeSpacing
                outRect.top = if (isReversed) lastSpacing else middleSpacing
                outRect.right = edgeSpacing
                outRect.bottom = if (isReversed) middleSpacing else lastSpacing
            }

            RecyclerView.HORIZONTAL -> {
                outRect.left = if (isReversed) lastSpacing else middleSpacing
                outRect.top = edgeSpacing
                outRect.right = if (isReversed) middleSpacing else lastSpacing
                outRect.bottom = edgeSpacing
            }
        }
    }
}
