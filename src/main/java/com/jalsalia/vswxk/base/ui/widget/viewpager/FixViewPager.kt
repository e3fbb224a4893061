package com.jalsalia.vswxk.base.ui.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class FixViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Any Throwable from ViewPager's own intercept logic is caught and the event is treated as not
     * intercepted, so children receive it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        var bool =false

        try {
            bool = super.onInterceptTouchEvent(ev)
        } catch (e: Throwable) {
            // exceptions from the default intercept handling are swallowed; the event is not intercepted
        }

        return bool
    }


}
