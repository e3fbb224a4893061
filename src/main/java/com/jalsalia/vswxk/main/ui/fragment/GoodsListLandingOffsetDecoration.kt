/*
 * Item decoration that spaces items by a pixel margin supplied by the caller. Each item gets that
 * margin on its left, right and top, with no bottom, and positions 0 and 1 get no top.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 左右及上方等间距，前两项顶部不留间距
 */
class GoodsListLandingOffsetDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return
        }

        outRect.left = margin
        outRect.right = margin
        // Only a top gap separates rows, so the vertical spacing between rows equals one margin.
        outRect.top = if (adapterPosition <= 1) 0 else margin
        outRect.bottom = 0
    }
}
