/*
 * A ScrollView that leaves mostly sideways drags to its children. It records the point where a
 * touch went down, and on each move it declines to intercept when the horizontal distance from
 * that point exceeds the vertical one.
 */
package com.jalsalia.vswxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class VerticalScrollView : ScrollView {


    /**
     * 记录按下时的X坐标
     */
    private var lastX = 0f


    /**
     * 记录按下时的Y坐标
     */
    private var lastY = 0f

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * 左右滑动距离大于上下滑动距离时不拦截事件
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Distances are measured from the down point; for example, dx 30 with dy 10
                // returns false, while dx 10 with dy 10 goes to the ScrollView.
                val offsetX = Math.abs(ev.x - lastX)
                val offsetY = Math.abs(ev.y - lastY)
                return if (offsetX > offsetY) { // 左右滑动
                    false
                } else super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_CANCEL -> {
                lastX = 0f
                lastY = 0f
            }
            MotionEvent.ACTION_UP -> {
                lastX = 0f
                lastY = 0f
            }
        }
        // The ScrollView still sees down, up and cancel, so its own drag tracking stays intact.
        return super.onInterceptTouchEvent(ev)
    }
}
