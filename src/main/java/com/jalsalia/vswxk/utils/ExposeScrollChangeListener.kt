/*
 * Gathers the VisibleChangeListener views in a scroll view's hierarchy on each global layout and,
 * on each scroll, tells each gathered view whether it is on screen. Both callbacks must be
 * registered on a ViewTreeObserver. Layout fills the set that scrolling then reads.
 */
package com.jalsalia.vswxk.utils

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Collects VisibleChangeListener views after each layout pass and reports each one's visibility on
 * every scroll.
 */
class ExposeScrollChangeListener(scrollView: ViewGroup) : ViewTreeObserver.OnScrollChangedListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * A HashSet, so repeated layout passes add no duplicates; views are never removed.
     */
    private val views: HashSet<View> = HashSet()

    /**
     * The scroll view's first child, or null if it has none.
     */
    private val rootView: ViewGroup? = scrollView.getChildAt(0) as ViewGroup?

    private var lastChildCount = 0

    private fun checkViewSize() {
        rootView?.let {
            lastChildCount = it.childCount
            getChildExpose(it.rootView)
        }
    }

    private fun getChildExpose(view: View?) {
        view?.let {
            if (it is VisibleChangeListener) {
                views.add(it)
            }
            if (it is ViewGroup) {
                 repeat(it.childCount) { index ->
                     val childView = it.getChildAt(index)
                     if (childView is VisibleChangeListener) {
                         views.add(childView)
                     }
                     if (childView is ViewGroup) {
                         getChildExpose(childView)
                     }
                 }
            }
        }
    }

    // 视图已显示且与屏幕区域相交时视为可见
    fun View.isVisible(): Boolean {
        if (!isShown) return false
        val viewRect = Rect()
        // getGlobalVisibleRect is false when no part of the view is visible; the rect is then also
        // checked against the full display size.
        val isVisible = getGlobalVisibleRect(viewRect)
        val screenRect = Rect(0, 0, Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)
        return isVisible && Rect.intersects(viewRect, screenRect)
    }

    override fun onGlobalLayout() {
       checkViewSize()
    }

    override fun onScrollChanged() {
        // The cast holds because only VisibleChangeListener views enter the set.
        views.forEach {
            (it as VisibleChangeListener).onVisibleChange(it.isVisible())
        }
    }
}
