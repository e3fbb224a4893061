/*
 * Adds bottom spacing only under items whose adapter view type is 65552; every other item keeps
 * the default offsets.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MicroGoodsDetailItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position, and lists without an adapter, are left untouched.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val adp = parent.adapter
        if (adp != null && adp.getItemViewType(position) == 65552) {
            outRect.bottom = spacing
        }
    }
}
