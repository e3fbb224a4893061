/*
 * Item decoration for a grid landing list: every item gets 4 dp on its left, right and bottom.
 * Only adapter positions from 5 on also get a 4 dp top.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils

/**
 * 四周4dp间距，前五项顶部不留间距
 **/
class GoodsListLandingGridDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)
        // Views being removed or not yet bound report NO_POSITION and keep the offsets set by
        // super.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        outRect.left = DensityUtils.dip2px(4)
        outRect.right = DensityUtils.dip2px(4)
        outRect.top = if (adapterPosition <= 4) DensityUtils.valueToPx(0) else DensityUtils.valueToPx(4)
        outRect.bottom = DensityUtils.dip2px(4)
    }

}
