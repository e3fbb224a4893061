/*
 * Puts 4dp of space on every side of each list item, so neighbours end up 8dp apart; views without
 * an adapter position, such as ones being removed, keep the zero offsets set by the base call.
 */
package com.jalsalia.vswxk.item.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils

class SearchCardItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        outRect.left = DensityUtils.dp2px(4)
        outRect.right = DensityUtils.dp2px(4)
        outRect.top = DensityUtils.dp2px(4)
        outRect.bottom = DensityUtils.dp2px(4)
    }

}
