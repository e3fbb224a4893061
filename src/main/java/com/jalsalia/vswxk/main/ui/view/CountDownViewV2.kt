/*
 * A compound layout that inflates a configurable countdown layout, gives its text views a shared
 * typeface and counts down by the second, showing zero-padded hours, minutes and seconds. start
 * cancels any running timer and builds a LimitTimer whose TickCallback writes the three value
 * views and runs the caller's lambda at the end. If the context is an AppCompatActivity, a
 * lifecycle observer cancels the timer when it is destroyed, and stop cancels it on demand. The
 * prefix and suffix views can be restyled, and the prefix text set, separately from the timer.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import res.Ids
import res.Layouts
import res.Styleables
import com.synerel.sdk.base.utils.FontManager

open class CountDownViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Holds at most one timer; start cancels the old one before replacing it, so two timers never
     * write to the same views.
     */
    private var timer: LimitTimer? = null

    /**
     * Stops ticks from writing to views after the observed activity reaches onDestroy.
     */
    private val destroyObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            timer?.cancel()
        }
    }

    companion object {
        const val ONE_DAY_TIME = 24 * 3600 * 1000L
        /**
         * These are counts of seconds, not milliseconds, because onTick divides whole seconds by
         * them.
         */
        const val HOUR = 3600L
        const val MINUTE = 60L
    }

    var hourPrefixTv: TextView? = null
    var hourValueTv: TextView? = null
    var hourSuffixTv: TextView? = null
    var minuteValueTv: TextView? = null
    var minuteSuffixTv: TextView? = null
    var secondValueTv: TextView? = null
    var secondSuffixTv: TextView? = null

    init {
        // With null attrs the typed array has no value, so layoutId falls back to
        // view_count_down_v2.
        val ta = context.theme.obtainStyledAttributes(attrs, Styleables.CountDownViewV2, 0, 0)
        try {
            // A custom layout must use the same ids; any missing id leaves its field null, and the
            // null-safe calls below then skip it.
            val layoutId =
                ta.getResourceId(Styleables.CountDownViewV2_layoutId, Layouts.view_count_down_v2)
            LayoutInflater.from(context).inflate(layoutId, this, true)
            hourPrefixTv = findViewById(Ids.count_down_hour_prefix)
            hourValueTv = findViewById(Ids.count_down_hour_value)
            hourSuffixTv = findViewById(Ids.count_down_hour_suffix)
            minuteValueTv = findViewById(Ids.count_down_minute_value)
            minuteSuffixTv = findViewById(Ids.count_down_minute_suffix)
            secondValueTv = findViewById(Ids.count_down_second_value)
            secondSuffixTv = findViewById(Ids.count_down_second_suffix)

            //设置新字体
            val typeface = FontManager.getInstance().typeface
            // With no typeface from FontManager, the views keep the layout's font.
            typeface?.let {face ->
                hourPrefixTv?.setTypeface(face)
                hourValueTv?.setTypeface(face)
                hourSuffixTv?.setTypeface(face)
                minuteValueTv?.setTypeface(face)
                minuteSuffixTv?.setTypeface(face)
                secondValueTv?.setTypeface(face)
                secondSuffixTv?.setTypeface(face)
            }

        } finally {
            // Recycled in finally so the typed array is returned even if inflation throws.
            ta.recycle()
        }
    }

    /**
     * Returns only the value views, in hour, minute, second order; entries may be null.
     */
    fun getValueTvs(): Array<TextView?> {
        return arrayOf(
            hourValueTv, minuteValueTv, secondValueTv
        )
    }

    /**
     * Styles the prefix and the three suffix views; a null argument leaves that property
     * unchanged.
     */
    fun setPrefixAndSuffixTvStyle(tvTextSize: Float?, tvTextColor: Int?, tvTextBg: Drawable?) {
        tvTextSize?.let {
            hourPrefixTv?.setTextSize(it)
            hourSuffixTv?.setTextSize(it)
            minuteSuffixTv?.setTextSize(it)
            secondSuffixTv?.setTextSize(it)
        }
        tvTextColor?.let {
            hourPrefixTv?.setTextColor(it)
            hourSuffixTv?.setTextColor(it)
            minuteSuffixTv?.setTextColor(it)
            secondSuffixTv?.setTextColor(it)
        }
        tvTextBg?.let {
            hourPrefixTv?.let { tv ->
                tv.setBackground(it)
            }
            hourSuffixTv?.let { tv ->
                tv.setBackground(it)
            }
            minuteSuffixTv?.let { tv ->
                tv.setBackground(it)
            }
            secondSuffixTv?.let { tv ->
                tv.setBackground(it)
            }
        }
    }

    /**
     * 设置前缀的内容
     */
    fun setPrefixContent(value: String?) {
        hourPrefixTv?.text = value
    }

    // timeStamp 为倒计时剩余的毫秒数
    fun start(timeStamp: Long, onFinished: () -> Unit) {
        timer?.cancel()
        timer = LimitTimer(timeStamp, 1000, object : TickCallback {
            override fun onFinish() {
                timer?.cancel()
                onFinished.invoke()
            }

            override fun onTick(
                hourShowText: CharSequence,
                minuteShowText: CharSequence,
                secondShowText: CharSequence
            ) {
                hourValueTv?.text = hourShowText
                minuteValueTv?.text = minuteShowText
                secondValueTv?.text = secondShowText
            }

        })
        timer?.start()

        //绑定lifecycle，确保不内存泄漏
        (context as? AppCompatActivity)?.run {
            // The same observer instance is added on every start, and a lifecycle registry ignores
            // an observer that is already added.
            lifecycle?.addObserver(destroyObserver)
        }
    }

    fun stop() {
        timer?.cancel()
    }

    inner class LimitTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        private var tickCallback: TickCallback?
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            tickCallback?.onFinish()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Example: 3,725,400 ms gives 3725 s, hour 1, minute (3725 - 3600) / 60 = 2, second 5,
            // shown as "01", "02", "05"; hours are not capped at 24.
            val remainSecond = millisUntilFinished / 1000
            val hour = remainSecond / HOUR
            val minute = (remainSecond - hour * HOUR) / MINUTE
            val second = remainSecond % 60

            tickCallback?.onTick(formatTime(hour), formatTime(minute), formatTime(second))
        }

        /**
         * Pads only values below 10, so 7 gives "07" and 125 hours gives "125".
         */
        private fun formatTime(t: Long): String {
            return if (t < 10) {
                "0$t"
            } else {
                "$t"
            }
        }
    }

    /**
     * Lets LimitTimer pass formatted fields out without knowing about the views.
     */
    interface TickCallback {
        fun onFinish()
        fun onTick(
            hourShowText: CharSequence,
            minuteShowText: CharSequence,
            secondShowText: CharSequence
        )
    }

}
