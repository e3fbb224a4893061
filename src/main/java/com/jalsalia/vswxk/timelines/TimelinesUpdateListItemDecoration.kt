/*
 * Gives each list item a gap of divider on its left and right, plus a top gap of divider from
 * adapter position 2 onward; positions 0 and 1 get no top gap, and views without a position get no
 * offsets.
 */
package com.jalsalia.vswxk.timelines

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// 设置每个item的间隔
class TimelinesUpdateListItemDecoration(val divider: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        if (itemPosition == -1) {
            //没有 ItemView
            return
        }
        if (itemPosition <= 1) {
            outRect.top = 0
        } else {
            outRect.top = divider
        }
        outRect.left = divider
        outRect.right = divider
        outRect.bottom = 0
    }
}
