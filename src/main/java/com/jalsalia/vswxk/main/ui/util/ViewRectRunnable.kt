/*
 * Runnable posted to a view that resumes a suspended caller with the view's rectangle, built from
 * its location plus its measured size. It uses window coordinates when isDialog is set and screen
 * coordinates otherwise, and resumes with null when the lifecycle is below STARTED.
 */
package com.jalsalia.vswxk.main.ui.util

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ViewRectRunnable(private val lifecycle: Lifecycle, private val isDialog: Boolean, private val view: View,
        private val continuation: CancellableContinuation<Rect?>) : Runnable {
    override fun run() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val location = IntArray(2)
            if (isDialog) {
                view.getLocationInWindow(location)
            } else {
                view.getLocationOnScreen(location)
            }
            val left = location[0]
            val top = location[1]
            // For example, location (30, 100) with a measured size of 50x20 gives Rect(30, 100,
            // 80, 120).
            val right = left + view.measuredWidth
            val bottom = top + view.measuredHeight
            continuation.resume(Rect(left, top, right, bottom))

        } else {
            continuation.resume(null)
        }
    }
}
