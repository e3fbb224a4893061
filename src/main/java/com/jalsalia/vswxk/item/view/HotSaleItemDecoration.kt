/*
 * Gives each list item 3dp above and 3dp below, so neighbouring cards sit 6dp apart; left and
 * right stay at the zero set by the base call, as do views with no adapter position.
 */
package com.jalsalia.vswxk.item.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils

class HotSaleItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        outRect.top = DensityUtils.dp2px(3)
        outRect.bottom = DensityUtils.dp2px(3)
    }

}
