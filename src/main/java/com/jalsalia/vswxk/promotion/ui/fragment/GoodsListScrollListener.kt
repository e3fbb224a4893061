/*
 * Forwards scroll-state changes to the fragment. On each scroll it decides whether to show the
 * back-to-top control and repairs staggered-grid spans once the top is reached. It also asks the
 * fragment for the next page when the list is near its end.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalsalia.vswxk.main.ui.util.ViewUtils

/**
 * @see [DiscoveryRecommendGoodsListFragment]
 * @see RecyclerView.OnScrollListener
 */
class GoodsListScrollListener(private val fragment: DiscoveryRecommendGoodsListFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        fragment.onScrollStateChanged(newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastPosition = ViewUtils.getRvLastVisibleItem(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // 滚动超过两屏时显示回到顶部
        if (lastPosition != -1) {
            val childView = layoutManager?.findViewByPosition(lastPosition)
            if (childView != null) {
                // Estimates the scrolled distance as the count of visible items times the last
                // item's height, plus the list's y. For example, last position 9, height 200 and y
                // 100 give 2100, which shows the control when the screen height is at most 1050.
                val ret = (lastPosition + 1) * childView.height + recyclerView.y >= fragment.mScreenHeight * 2
                if (ret) {
                    fragment.showGoTopView( true)
                } else {
                    fragment.showGoTopView( false)
                }
            }
        }

        if(layoutManager is StaggeredGridLayoutManager){
            val firstPosition = ViewUtils.getRvFirstVisibleItem(recyclerView)
            if(firstPosition == 0){
                // Once the first item is visible, span assignments are invalidated so the
                // staggered columns are laid out again from the top.
                layoutManager.invalidateSpanAssignments()
            }
        }

        ViewUtils.isRvLoadMore(recyclerView) {
            requestNextPage(fragment)
        }
    }

    private fun requestNextPage(fragment: DiscoveryRecommendGoodsListFragment) {
        fragment.requestNextDataPage()
    }
}
