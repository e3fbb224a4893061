/*
 * Item decoration that adds 10 dp of top spacing above rows whose view holder is a
 * QDMyItemViewHolder, leaving all other rows at the default offsets.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.ui.holder.QDMyItemViewHolder

class QDListFragmentV2InitRecycleView6 internal constructor() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Runs on every offset pass, so it logs each laid-out view repeatedly.
        AppLog.info(QDListFragmentV2::class.java, view.toString())
        // -1 is RecyclerView.NO_POSITION, returned for views without an adapter position, such as
        // ones being removed; they keep the offsets set by super.
        if (parent.getChildAdapterPosition(view) == -1) return

        // Only top is set, so left, right and bottom stay as super left them; dp2px converts the
        // 10 to pixels for the screen density.
        if (parent.getChildViewHolder(view) is QDMyItemViewHolder)
            outRect.top = DensityUtils.dp2px(10)

    }
}
