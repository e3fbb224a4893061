/*
 * Shows an inflated coupon layout whose whole area and close button react to taps; the close
 * button hides the view and saves the close time in KvStore under CLOSE_TIME. When isCanMove is
 * true, onTouchEvent takes over all touches: the view follows the finger through translation,
 * snaps back horizontally on release, and treats a release within 100 ms of the press as a click.
 * Both click paths call clickActionBlock. setStyle restyles the coupon text and background
 * children for task type 0 or 1, and setText fills the coupon text.
 */
package com.jalsalia.vswxk.main.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3

import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.KvStore

class CouponView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Called both by the ordinary click listener and by the quick-release check in drag mode, so
     * callers set one handler for both.
     */
    var clickActionBlock: (() -> Unit)? = null

    /**
     * Raw screen coordinates from the previous event, updated after every event including
     * ACTION_DOWN, so the first MOVE delta starts from the press point.
     */
    private var mLastX = 0f
    private var mLastY = 0f

    /**
     * Press time in epoch milliseconds, compared against the release time.
     */
    private var mTimeStamp: Long = 0
    /**
     * While false, touches go to super, so the click listener set in init fires; while true,
     * onTouchEvent never calls super, so clicks come only from the 100 ms check.
     */
    var isCanMove = false

    companion object{
        const val CLOSE_TIME = "CLOSE_TIME"
    }

    init {
        LayoutInflater.from(context).inflate(ResourceIds3.couponViewLayout, this)
        setOnClickListener {
            clickActionBlock?.invoke()
        }
        findViewById<View>(ResourceIds2.closeButton).setOnClickListener {
            this.visibility = GONE
            // Stores epoch milliseconds; hiding uses GONE, so the view also gives up its layout
            // space.
            KvStore.getDefault().setLong(CLOSE_TIME, System.currentTimeMillis())
        }
    }

    private fun moveToRightSide(){

        // Only X is reset, so a drag keeps its vertical offset but the view returns to its
        // laid-out horizontal position.
        translationX = 0f
    }

    fun hideCloseBtn(){
        // Nothing in this class shows the close button again.
        findViewById<View>(ResourceIds2.closeButton).visibility = View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isCanMove){
            return super.onTouchEvent(event)
        }
        // A null event skips all handling and still returns true.
        event?.apply {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    //记录按下的时间
                    mTimeStamp = System.currentTimeMillis()
                }
                MotionEvent.ACTION_MOVE -> {
                    //计算移动增量
                    val deltaX = rawX - mLastX
                    // Raw coordinates are screen-based and unaffected by this view's translation,
                    // so deltas stay consistent; last rawX 100 and now 130 gives translationX +=
                    // 30.
                    val deltaY = rawY - mLastY
                    //将增量更新到TranslationX和TranslationY中
                    translationX += deltaX
                    translationY += deltaY
                }
                MotionEvent.ACTION_UP -> {
                    moveToRightSide()
                    // The test uses time, not distance: a fast drag released under 100 ms also
                    // counts as a click, and a still press held longer does not.
                    if (System.currentTimeMillis() - mTimeStamp < 100) {
                        clickActionBlock?.invoke()
                    }
                }
            }
            //记录移动时的坐标
            mLastX = rawX
            mLastY = rawY
            // Returning true for every event keeps the MOVE and UP events of the gesture coming to
            // this view.
            return true
        }
        return true
    }


    /**
     * Any taskType other than 0 or 1 changes nothing. Each branch only sets values, so padding and
     * gravity set by case 0 stay if case 1 is applied later.
     */
    fun setStyle(taskType: Int) {
        when(taskType){

            0 ->{
                this.findViewById<TextView>(ResourceIds2.couponText).apply {
                    setTextColor(Color.parseColor("#e87f00"))
                    setBackgroundResource(ResourceIds.couponTextBgStyle0)
                    (this.layoutParams as ViewGroup.MarginLayoutParams).let {
                        it.width = ScreenUtils.dpToPx(40f)
                        it.height = ScreenUtils.dpToPx(40f)
                        // Assigning layoutParams back is what makes the new 40x40 dp size take
                        // effect.
                        this.layoutParams = it
                    }
                    setPadding(0,0,0,0)
                    gravity = Gravity.CENTER
                }
                this.findViewById<TextView>(ResourceIds2.couponBackground).apply {
                    // A new drawable is built on each call, with a 12 dp corner radius.
                    val drawable = GradientDrawable()
                    drawable.setColor(Color.parseColor("#f67f00"))
                    // 设置圆角大小
                    drawable.cornerRadius = ScreenUtils.dpToPx(12f).toFloat()
                    background = drawable
                }
            }
            1 ->{
                this.findViewById<TextView>(ResourceIds2.couponText).apply {
                    setTextColor(ContextCompat.getColor(context, ColorRes.colorTextHighlight))
                    setBackgroundResource(ResourceIds.couponTextBgStyle1)
                    this.layoutParams.let {
                        // Case 1 makes the text box 32 dp wide by 40 dp high.
                        it.width = ScreenUtils.dpToPx(32f)
                        it.height = ScreenUtils.dpToPx(40f)
                        this.layoutParams = it
                    }
                }
                this.findViewById<TextView>(ResourceIds2.couponBackground).apply {
                    val drawable = GradientDrawable()
                    drawable.setColor(Color.parseColor("#f82c00"))
                    // 设置圆角大小
                    drawable.cornerRadius = ScreenUtils.dpToPx(12f).toFloat()
                    background = drawable
                }
            }
        }

    }

    fun setText(text: CharSequence?) {
        findViewById<TextView>(ResourceIds2.couponText).setText(text)
    }
}
