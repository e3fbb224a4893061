/*
 * Puts a fixed left gap before every item except the first, so space appears only between
 * neighbouring items.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jalsalia.vswxk.base.utils.DensityUtils

class ShareAiMaterialHorizontalDecoration(
    gapDp: Int = 8,
) : RecyclerView.ItemDecoration() {
    private val gapPx = DensityUtils.toPx(gapDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position, such as one being removed, keeps the offsets it was
        // given.
        val pos = parent.getChildAdapterPosition(view)
        if (pos == RecyclerView.NO_POSITION) {
            return
        }
        if (pos > 0) {
            outRect.left = gapPx
        }
    }
}
