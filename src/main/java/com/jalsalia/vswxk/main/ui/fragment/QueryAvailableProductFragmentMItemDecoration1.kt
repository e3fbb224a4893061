/*
 * Item decoration that gives each adapter-bound row 4 dp of horizontal inset on both sides,
 * leaving top and bottom as the default offsets.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jalsalia.vswxk.base.utils.DensityUtils

class QueryAvailableProductFragmentMItemDecoration1 internal constructor() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Views with no adapter position (-1) are skipped so they get no inset.
        if (parent.getChildAdapterPosition(view) == -1) return
        // Both sides get the same value, so adjacent columns end up 8 dp apart.
        outRect.left = DensityUtils.dp2px(4)
        outRect.right = DensityUtils.dp2px(4)
    }
}
