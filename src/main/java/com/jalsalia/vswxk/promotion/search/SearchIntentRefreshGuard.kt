/*
 * Tracks whether the user scrolls or taps a RecyclerView between arm and disarm. arm clears the
 * flag and attaches a scroll listener and an item touch listener. Touches pass through a
 * GestureDetector, whose single-tap callback sets the flag. disarm stops recording and detaches
 * both listeners. The flag keeps its value after disarm until the next arm.
 */
package com.jalsalia.vswxk.promotion.search

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** While armed, records whether the user scrolled or tapped the list. */
class SearchIntentRefreshGuard(private val recyclerView: RecyclerView) {

    private var armed = false
    private var interrupted = false
    /**
     * These flags keep each add paired with one remove, so repeated arm calls never register the
     * same listener twice.
     */
    private var scrollListenerAdded = false
    private var touchListenerAdded = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            // Only vertical movement counts; a purely horizontal scroll (dy == 0) leaves the flag
            // alone.
            if (armed && dy != 0) {
                interrupted = true
            }
        }
    }

    private val gestureDetector = GestureDetector(
        recyclerView.context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (armed) {
                    interrupted = true
                }
                // Returning false leaves the tap unconsumed for the list's own handling.
                return false
            }
        }
    )

    private val itemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (armed) {
                gestureDetector.onTouchEvent(e)
            }
            // Never intercepts, so the list and its items still receive every touch event.
            return false
        }
    }

    fun arm() {
        armed = true
        // Each arm starts a fresh observation window.
        interrupted = false
        if (!scrollListenerAdded) {
            recyclerView.addOnScrollListener(scrollListener)
            scrollListenerAdded = true
        }
        if (!touchListenerAdded) {
            recyclerView.addOnItemTouchListener(itemTouchListener)
            touchListenerAdded = true
        }
    }

    fun disarm() {
        // interrupted is not reset here, so callers can read the outcome after disarming.
        armed = false
        if (scrollListenerAdded) {
            recyclerView.removeOnScrollListener(scrollListener)
            scrollListenerAdded = false
        }
        if (touchListenerAdded) {
            recyclerView.removeOnItemTouchListener(itemTouchListener)
            touchListenerAdded = false
        }
    }

    fun isInterrupted() = interrupted

    /**
     * Lets callers record interruptions from other sources; ignored while disarmed.
     */
    fun markInterrupted() {
        if (armed) interrupted = true
    }
}
