/*
 * Gives every bound grid item spacing on the left, right and top, and no bottom offset. The first
 * adapter position gets its top spacing only while the fragment reports a filter.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 自定义Decoration
 * 四个角的padding
 * spacing: pix
 */
internal class FilterItemDecoration(private val spacing: Int, private val fragment: DiscoveryRecommendGoodsListFragment) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        // Views that are being removed or are not yet bound have no adapter position, so they keep
        // the offsets the superclass set.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return
        }
        when (itemPosition) {
            0 -> {
                outRect.left = spacing
                outRect.right = spacing
                // With a spacing of 12, the first item gets a top of 12 when a filter is present
                // and 0 when it is not.
                outRect.top = (if (fragment.mHasFilter) spacing else 0)
                outRect.bottom = 0
            }
            else -> {
                outRect.left = spacing
                outRect.right = spacing
                outRect.top = spacing
                outRect.bottom = 0
            }
        }
    }
}
