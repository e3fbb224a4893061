/*
 * Keeps the parent from taking a horizontal drag away while this view can still scroll sideways.
 * On touch down it blocks parent interception, and on move it hands control back when the content
 * sits at either edge or the finger has moved farther vertically than horizontally since the down
 * event. Lifting or cancelling always returns control to the parent.
 */
package com.jalsalia.vswxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import kotlin.math.abs

class NestHorizontalScrollView : HorizontalScrollView {

    private var lastX = 0f
    private var lastY = 0f

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun isLeft(): Boolean {
        return scrollX == 0
    }

    private fun isRight(): Boolean {
        // Example: a 1000 px child in a 400 px wide view reaches its end at scrollX 600, where
        // 1000 equals 400 + 600.
        return getChildAt(0).right == width + scrollX
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // isRight reads the first child, so with no child the events pass straight through
        // untouched.
        if (childCount == 0) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                //父容器不拦截
                parent.requestDisallowInterceptTouchEvent(true)
                lastX = ev.rawX
                lastY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (isLeft() || isRight()) {
                    //父容器拦截
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Distances are measured from the down position, since lastX and lastY are set
                    // only on ACTION_DOWN.
                    val xDistance = abs(ev.rawX - lastX)
                    val yDistance = abs(ev.rawY - lastY)
                    if (yDistance > xDistance) {
                        //父容器拦截
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                //父容器拦截
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
