/*
 * Drives a detail list's scroll behaviour for its fragment. It sends exposure data when scrolling
 * stops, asks for more data near the end of the list, and fades the go-top view in once the first
 * visible item is past index 4.
 */
package com.jalsalia.vswxk.main.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.ui.util.ViewAnimator
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class MicroGoodsDetailScrollListener(val fragment: MicroGoodsDetailFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.sendExposeCp(fragment.mRecyclerView)
        }

        val itemCount: Int = fragment.mAdapter.getItemCount()
        val isScrollTimeOut: Boolean = fragment.isScrollTimeOut()
        // This runs on every state change, not only idle. For example, with 20 items and the last
        // visible one at 16, 3 items remain, so it loads when the fragment's timeout check also
        // passes.
        if (isScrollTimeOut && itemCount - 1 - ViewUtils.getRvLastVisibleItem(fragment.mRecyclerView) <= 3) {
            fragment.loadData(true)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val firstItemPosition: Int = ViewUtils.getRvFirstVisibleItem(fragment.mRecyclerView)
        ViewAnimator.setVisibleAnimated(firstItemPosition > 4, fragment.goTopView)
    }
}
