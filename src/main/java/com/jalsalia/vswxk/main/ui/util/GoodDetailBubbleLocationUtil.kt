/*
 * Positions a bubble and its arrow horizontally against an anchor view. getMarginOffset first
 * waits for the anchor's rect and then the bubble's, each fetched by getViewRect posting a
 * ViewRectRunnable. It then reports a start margin for the bubble and an arrow offset measured
 * from the bubble's left edge.
 */
package com.jalsalia.vswxk.main.ui.util

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.jalsalia.vswxk.base.utils.DensityUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object GoodDetailBubbleLocationUtil {
    /**
     * Suspends until the posted runnable runs on the view's thread, then resumes with the rect, or
     * with null if the lifecycle was below STARTED at that moment.
     */
    suspend fun getViewRect(view: View, isDialog: Boolean, lifecycle: Lifecycle): Rect? {
        return suspendCancellableCoroutine { sc: CancellableContinuation<Rect?> ->
            view.post(ViewRectRunnable(lifecycle, isDialog, view, sc))
        }
    }

    fun getMarginOffset(locationView: View, bubbleView: View, lifecycle: Lifecycle, arrowWidth: Int, isDialog: Boolean,
            onCallback: (Int?, Int?) -> Unit) {
        lifecycle.coroutineScope.launch {
            val locationViewRect = getViewRect(locationView, isDialog, lifecycle)
            // A missing rect for either view reports (null, null), and no margins are computed.
            if (locationViewRect == null) {
                onCallback(null, null)
                return@launch
            }
            val bubbleViewRect = getViewRect(bubbleView, isDialog, lifecycle)
            if (bubbleViewRect == null) {
                onCallback(null, null)
                return@launch
            }
            // Centers the bubble on the anchor. For example, anchor left 200, anchor width 40 and
            // bubble width 100 give 200+20-50=170, and with arrowWidth 10 the arrow sits at
            // (100-10)/2=45.
            val startMargin = (locationViewRect.left + locationViewRect.width() / 2 - bubbleViewRect.width() / 2)
            // A negative start would push the bubble past the left edge, so the bubble is pinned
            // at 10dp and the arrow is shifted to stay under the anchor's center.
            if (startMargin < 0) {
                val margin = DensityUtils.dp2px(10)
                val arrowMargin = (locationViewRect.left - margin + (locationViewRect.width() - arrowWidth) / 2)
                onCallback(margin, arrowMargin)
            } else {
                val arrowMargin = (bubbleViewRect.width() - arrowWidth) / 2
                onCallback(startMargin, arrowMargin)
            }
        }
    }
}
