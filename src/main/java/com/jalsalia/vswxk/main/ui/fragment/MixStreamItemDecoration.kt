/*
 * Gives every item with an adapter position equal spacing on all four sides, except that for new
 * users the first row gets topSpacing on top instead.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.DisplayUtils
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

class MixStreamItemDecoration(
    private val spacing: Int,
    private val topSpacing: Int,
    private val fragment: MixStreamFragment,
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position keep the default offsets.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        outRect.left = spacing
        outRect.right = spacing
        // For example, for a new user on a wide screen, positions 0, 1 and 2 get topSpacing and
        // position 3 gets spacing. On other screens only 0 and 1 get topSpacing.
        outRect.top = if (AppGlobalConfig.isNewUserFlag) {
            when {
                position == 0 || position == 1 -> topSpacing
                DisplayUtils.isWideScreen(fragment.context) && position == 2 -> topSpacing
                else -> spacing
            }
        } else {
            spacing
        }
        outRect.bottom = spacing
    }
}
