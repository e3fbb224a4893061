/*
 * Customises nested pre-scroll for the search-result AppBarLayout. When the bar is tagged as
 * classify-header mode or pager-scroll mode, a downward drag first expands the bar only up to the
 * limit given by the header's scroll range. The remaining scroll goes to the default
 * AppBarLayout.Behavior. computeHeaderScrollRange reads the header heights from the view tree on
 * each event, so the limit follows the current layout.
 */
package com.jalsalia.vswxk.promotion.ui.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import res.ViewIds

/**
 * 搜索商品列表AppBarLayout默认行为
 */
class SearchResultAppBarBehavior @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null
) :
    AppBarLayout.Behavior(context, attrs) {

    /**
     * In classify mode the range is the header height minus the tab height, floored at 0; for
     * example, 300 minus 120 gives 180, and a hidden or missing header gives 0. Otherwise the
     * range is the search-result header's height, or 0 if that view is absent.
     */
    private fun computeHeaderScrollRange(appBarLayout: AppBarLayout): Int {
        //找子view，判断是否显示,分类
        val isClassifyHeaderLayoutView = appBarLayout.getTag(ViewIds.classifyHeaderModeTag)
        if (isClassifyHeaderLayoutView != null && isClassifyHeaderLayoutView == true) {
            val appBarHeaderLayoutViewContainer = appBarLayout.findViewById<View>(ViewIds.classifyHeaderContainer)
            val coordinatorLayoutLayoutViewContainer =
                appBarLayout.findViewById<View>(ViewIds.classifyTabContainer)
            if (appBarHeaderLayoutViewContainer == null || appBarHeaderLayoutViewContainer.visibility != View.VISIBLE) {
                return 0
            }
            val tabLayoutHeight: Int =
                coordinatorLayoutLayoutViewContainer?.height ?: 0
            return  Math.max(0,
                appBarHeaderLayoutViewContainer.height - tabLayoutHeight
            )
        } else {
            //找子view，判断是否显示
            val appBarHeaderLayoutViewContainer =
                appBarLayout.findViewById<View>(ViewIds.searchResultHeaderContainer)
            return appBarHeaderLayoutViewContainer?.height ?: 0
        }
    }

    //带有标记时，向下滚动先把AppBarLayout展开到头部可偏移范围的边界，再交给默认行为处理
    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // Each tag counts only when it equals true, so any other value keeps the default
        // behaviour.
        val isTabViewPager = child.getTag(ViewIds.classifyHeaderModeTag) != null && child.getTag(ViewIds.classifyHeaderModeTag) == true
        val isVideoViewPager = child.getTag(ViewIds.pagerScrollTag) != null && child.getTag(ViewIds.pagerScrollTag) == true
        if (isVideoViewPager ||isTabViewPager) {
            // A dy below zero asks to scroll toward the top, which expands the bar.
            if (dy <0){
                // The range is negated to match topAndBottomOffset, which is 0 when the bar is
                // fully expanded and negative when it is collapsed; a range of 180 gives a target
                // of -180.
                val totalScrollRange: Int =
                    -computeHeaderScrollRange(child) //Header完全顶格显示的时候,总共可以偏移的距离
                if (topAndBottomOffset < totalScrollRange) {
                    // Only the distance up to the target is consumed. With offset -400, target
                    // -180 and dy -50, the bar moves to -350 and 50 is consumed; with dy -300 it
                    // stops at -180, consuming 220.
                    val consumedCount = Math.min(-dy, totalScrollRange - topAndBottomOffset)
                    if (consumedCount > 0) {
                        setTopAndBottomOffset(topAndBottomOffset + consumedCount)
                        // The consumed distance keeps dy's sign, so the scrolling child sees that
                        // part of its scroll as already taken.
                        consumed[1] -= consumedCount
                    }
                    // The default behaviour is skipped for this event, so the bar cannot expand
                    // past the target in the same step.
                    return
                }
                // Between the target and full expansion, the bar stays put while the scrolling
                // child can still scroll up, so the list reaches its own top first.
                if (topAndBottomOffset < 0 && target.canScrollVertically(-1)) {
                    return
                }
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }
}
