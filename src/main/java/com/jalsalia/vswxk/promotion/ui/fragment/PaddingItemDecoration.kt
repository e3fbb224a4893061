/*
 * Adds 4dp to the left, right and bottom of every bound item. It also adds 4dp to the top, except
 * for adapter positions 0 to 2, which get none.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils

/**
 * 自定义Decoration
 * 四个角的padding
 */
internal class PaddingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        if (itemPosition == RecyclerView.NO_POSITION) {
            return
        }
        outRect.left = DensityUtils.dp2px(4)
        outRect.right = DensityUtils.dp2px(4)
        // Positions 0, 1 and 2 have no top offset, while position 3 and every later item get
        // dp2px(4) above them.
        outRect.top = if ((itemPosition <= 2)) 0 else DensityUtils.dp2px(4)
        outRect.bottom = DensityUtils.dp2px(4)
    }
}
