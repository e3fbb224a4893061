/*
 * Spaces list items: positions 0 and 1 keep their default offsets, and every later item gets
 * spacing on its left, right and top sides but none below.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ImportQDItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        // NO_POSITION (-1) also returns here, so a view with no adapter position gets no spacing.
        if (pos <= 1) {
            return
        }
        outRect.left = spacing
        outRect.right = spacing
        outRect.top = spacing
        outRect.bottom = 0
    }
}
