/*
 * Centers an item of a LinearLayoutManager list horizontally within the RecyclerView's padded
 * width. The work runs after a post so it sees current layout, and an item that is not laid out
 * yet is first scrolled into view and then centered on the next post.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object ActivityTypeScrollHelper {

    /**
     * A negative position, such as -1 from findPositionByDt, does nothing, and so does a layout
     * manager that is not a LinearLayoutManager.
     */
    fun scrollToPosition(recyclerView: RecyclerView, position: Int, smooth: Boolean = true) {
        if (position < 0) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        recyclerView.post {
            runScrollToCenter(recyclerView, layoutManager, position, smooth)
        }
    }

    private fun runScrollToCenter(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
        position: Int,
        smooth: Boolean
    ) {
        scrollToCenter(recyclerView, layoutManager, position, smooth)
    }

    private fun scrollToCenter(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
        position: Int,
        smooth: Boolean
    ) {
        val view = layoutManager.findViewByPosition(position)
        if (view != null) {
            centerView(recyclerView, view, smooth)
            return
        }
        // This only brings the item on screen; if it still has no view after the next layout,
        // centering is skipped.
        layoutManager.scrollToPosition(position)
        recyclerView.post {
            val centered = layoutManager.findViewByPosition(position) ?: return@post
            centerView(recyclerView, centered, smooth)
        }
    }

    private fun centerView(recyclerView: RecyclerView, view: android.view.View, smooth: Boolean) {
        // Example: width 1000 with paddings 20 and 40 gives a center of 490, and a child at left
        // 600 with width 100 has center 650, so the list scrolls by 160.
        val parentCenter = recyclerView.paddingStart +
            (recyclerView.width - recyclerView.paddingStart - recyclerView.paddingEnd) / 2
        val childCenter = view.left + view.width / 2
        val delta = childCenter - parentCenter
        if (delta == 0) return
        if (smooth) {
            recyclerView.smoothScrollBy(delta, 0)
        } else {
            recyclerView.scrollBy(delta, 0)
        }
    }
}
