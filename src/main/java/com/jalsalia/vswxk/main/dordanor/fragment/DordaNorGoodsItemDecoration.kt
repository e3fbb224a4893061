/*
 * Gives goods items equal left and right spacing and a top gap from the third item on, with no
 * bottom gap.
 */
package com.jalsalia.vswxk.main.dordanor.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

//商品子项的间距
class DordaNorGoodsItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val currentPosition = parent.getChildAdapterPosition(view)
        if (currentPosition == RecyclerView.NO_POSITION) return

        outRect.left = spacing
        outRect.right = spacing

        // Positions 0 and 1 sit flush at the top. With a spacing of 16, position 2 and every later
        // item get 16 above them.
        outRect.top = if (currentPosition <= 1) 0 else spacing
        outRect.bottom = 0
    }
}
