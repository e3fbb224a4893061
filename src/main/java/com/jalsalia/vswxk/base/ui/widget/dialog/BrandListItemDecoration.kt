package com.jalsalia.vswxk.base.ui.widget.dialog

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils

/**
 * Even gaps between the columns of the transfer dialog's ranked brand goods grid: each of the
 * n columns gives up the same width, so the cells stay equally wide and the outer edges stay flush.
 */
class BrandListItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        val gap = DensityUtils.dp2px(8)
        outRect.left = column * gap / spanCount
        outRect.right = gap - (column + 1) * gap / spanCount
    }
}
