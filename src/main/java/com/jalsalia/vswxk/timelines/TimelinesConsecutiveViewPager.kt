/*
 * Refines which view ConsecutiveViewPager treats as the current scroller by searching inside the
 * page view that the base class returns. The search tries, in order, a nested ConsecutiveViewPager
 * and its own current scroller, then a descendant with id ResourceIds.scrollerChild, then the
 * first RecyclerView. If none is found, the page view itself is returned.
 */
package com.jalsalia.vswxk.timelines

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveViewPager
import res.ResourceIds

class TimelinesConsecutiveViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConsecutiveViewPager(context, attrs) {

    override fun getCurrentScrollerView(): View {
        val parentScroller = super.getCurrentScrollerView()
        // When the base class returns the pager itself, no descendant search is done.
        if (parentScroller === this) {
            return parentScroller
        }

        // Delegating to the nested pager lets the lookup recurse through any depth of nested
        // pagers.
        findNestedConsecutiveViewPager(parentScroller)?.let { nestedPager ->
            return nestedPager.currentScrollerView
        }

        parentScroller.findViewById<View?>(ResourceIds.scrollerChild)?.let { childScroller ->
            return childScroller
        }

        findFirstRecyclerView(parentScroller)?.let { recyclerView ->
            return recyclerView
        }

        return parentScroller
    }

    /**
     * A depth-first search in child order that returns the first match, including root itself.
     */
    private fun findNestedConsecutiveViewPager(root: View): ConsecutiveViewPager? {
        if (root is ConsecutiveViewPager) {
            return root
        }
        if (root !is ViewGroup) {
            return null
        }
        repeat(root.childCount) { index ->
            findNestedConsecutiveViewPager(root.getChildAt(index))?.let { return it }
        }
        return null
    }

    /**
     * The same depth-first, first-match search as above, but for a RecyclerView.
     */
    private fun findFirstRecyclerView(root: View): RecyclerView? {
        if (root is RecyclerView) {
            return root
        }
        if (root !is ViewGroup) {
            return null
        }
        repeat(root.childCount) { index ->
            findFirstRecyclerView(root.getChildAt(index))?.let { return it }
        }
        return null
    }
}
