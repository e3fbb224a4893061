package com.jalsalia.vswxk.timelines.item.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils

/**
 * Spacing of the reply list under a comment: the first reply sits right under the comment, every
 * later reply gets a gap above it.
 */
class SubCommentItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        if (itemPosition == RecyclerView.NO_POSITION) return
        outRect.top = if (itemPosition == 0) 0 else DensityUtils.dp(12)
    }
}
