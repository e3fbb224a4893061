/*
 * Adds 12dp left and right spacing and 10dp bottom spacing around each bound item of a
 * RecyclerView.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils

class SurprisedCouponChildItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Views without an adapter position, such as ones being removed, keep zero offsets.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return
        }
        outRect.left = DensityUtils.dp2px(12)
        outRect.right = DensityUtils.dp2px(12)
        outRect.bottom = DensityUtils.dp2px(10)
    }
}
