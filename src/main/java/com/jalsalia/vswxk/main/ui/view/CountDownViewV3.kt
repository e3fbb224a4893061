/*
 * A LinearLayout that inflates a countdown layout (from a styled attribute, or a default) and
 * shows the days, hours, minutes and seconds left until zero. start() cancels any earlier timer
 * and builds a LimitTimer that ticks once a second. If the host is an AppCompatActivity, it also
 * registers destroyObserver so the timer stops when that activity is destroyed; stop() and the
 * finish path remove the observer again. On each tick the remaining time is split into units and
 * padded per the leading-zero flags. The callback then writes these into whichever TextViews the
 * layout provides. The setters are read at tick time, so they may be called before or during a
 * countdown.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import res.CommonParams
import res.ImageComponent
import app.res2.StyleableRes
import com.synerel.sdk.base.utils.FontManager
import kotlin.jvm.JvmOverloads
import kotlin.math.ceil

open class CountDownViewV3 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    var hourPrefixTv: TextView? = null
    var dayValueTv: TextView? = null
    var daySuffixTv: TextView? = null
    var hourValueTv: TextView? = null
    var hourSuffixTv: TextView? = null
    var minuteValueTv: TextView? = null
    var minuteSuffixTv: TextView? = null
    var secondValueTv: TextView? = null
    var secondSuffixTv: TextView? = null
    var prefixValue :String? = null
    private var timer: LimitTimer? = null
    /**
     * Cancels the running timer when the activity is destroyed, then unregisters itself so the
     * activity's lifecycle no longer holds this view.
     */
    private val destroyObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            timer?.cancel()
            owner.lifecycle.removeObserver(this)
            super.onDestroy(owner)
        }
    }

    // 定义 需不需要使用 0 来填充
    private var needLeadingZero: Boolean = true
    /**
     * Hours are tracked apart from minutes and seconds so setNeedLeadingZeroForMinuteAndSecond can
     * change the last two without touching hours.
     */
    private var needLeadingZeroHour: Boolean = true
    private var needLeadingZeroMinute: Boolean = true
    private var needLeadingZeroSecond: Boolean = true
    private var fixedWidthByDigitCountEnabled: Boolean = false
    /**
     * -1 means not measured yet; applyFixedWidthByDigitCount fills these lazily from the first
     * view it sizes and reuses them for every value view afterwards.
     */
    private var singleDigitWidthPx: Int = -1
    private var doubleDigitWidthPx: Int = -1

    /**
     * An inner class, so each tick reads the outer view's current padding flags rather than values
     * captured at creation.
     */
    inner class LimitTimer (millisInFuture: Long, countDownInterval: Long, private var tickCallback: TickCallback?): CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            tickCallback?.onFinish()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 999 ms left shows as 0 seconds. Example: 90061000 ms
            // gives 90061 s, which is 1 day; 90061 % 86400 = 3661 gives 1 hour; 3661 % 3600 = 61
            // gives 1 minute; 1 second is left. With padding on, these show as "01", "01", "01".
            val totalSeconds = millisUntilFinished / 1000
            val dayCount = totalSeconds / (60 * 60 * 24)
            val hour = totalSeconds % (60 * 60 * 24) / (60 * 60)
            val minute = totalSeconds % (60 * 60) / 60
            val second = (totalSeconds % 60)

            tickCallback?.onTick(dayCount,
                formatTime(hour, needLeadingZeroHour),
                formatTime(minute, needLeadingZeroMinute),
                formatTime(second, needLeadingZeroSecond)
                )
        }

        /**
         * Hours are at most 23 and minutes and seconds at most 59, so padding below 10 always
         * yields two digits.
         */
        private fun formatTime(t: Long, needLeadingZero: Boolean): String {
            return if (needLeadingZero && t < 10) "0$t" else "$t"
        }
    }

    interface TickCallback {
        fun onTick(dayCount: Long, hourText: CharSequence, minuteText: CharSequence, secondText: CharSequence)
        fun onFinish()
    }

    /**
     * Every view is looked up by id and may be null if the chosen layout lacks it, which is why
     * all later access uses safe calls. The typed array is recycled in finally even if inflation
     * throws.
     */
    init {
        context.theme.obtainStyledAttributes(attrs, StyleableRes.countDownViewV3, 0, 0).apply {
            try {
                val layoutId =
                    getResourceId(StyleableRes.countDownViewV3Layout, CommonParams.defaultCountDownLayout)
                LayoutInflater.from(context).inflate(layoutId, this@CountDownViewV3, true)

                hourPrefixTv = this@CountDownViewV3.findViewById(ImageComponent.hourPrefix)
                dayValueTv = this@CountDownViewV3.findViewById(ImageComponent.dayValue)
                daySuffixTv = this@CountDownViewV3.findViewById(ImageComponent.daySuffix)
                hourValueTv = this@CountDownViewV3.findViewById(ImageComponent.hourValue)
                hourSuffixTv = this@CountDownViewV3.findViewById(ImageComponent.hourSuffix)
                minuteValueTv = this@CountDownViewV3.findViewById(ImageComponent.minuteValue)
                minuteSuffixTv = this@CountDownViewV3.findViewById(ImageComponent.minuteSuffix)
                secondValueTv = this@CountDownViewV3.findViewById(ImageComponent.secondValue)
                secondSuffixTv = this@CountDownViewV3.findViewById(ImageComponent.secondSuffix)

                // Only the hour, minute and second views get the shared typeface; the prefix and
                // day views keep the layout's font.
                val typeface = FontManager.getInstance().typeface
                if (typeface != null) {
                    hourValueTv?.typeface = typeface
                    hourSuffixTv?.typeface = typeface
                    minuteValueTv?.typeface = typeface
                    minuteSuffixTv?.typeface = typeface
                    secondValueTv?.typeface = typeface
                    secondSuffixTv?.typeface = typeface
                }
            } finally {
                recycle()
            }
        }

    }

    /**
     * 天数前的固定文案，如 "剩余30天" 中的 "剩余"
     */
    fun setPrefixContent(value: String?) {
        this.prefixValue = value
    }

    /**
     * 控制秒、分、时是否需要前面加0
     */
    fun setNeedLeadingZero(needLeadingZero: Boolean) {
        this.needLeadingZero = needLeadingZero
        this.needLeadingZeroHour = needLeadingZero;
        this.needLeadingZeroMinute = needLeadingZero;
        this.needLeadingZeroSecond = needLeadingZero
    }

    /**
     * 控制秒、分是否需要前面加0
     */
    fun setNeedLeadingZeroForMinuteAndSecond(needLeadingZero: Boolean) {
        this.needLeadingZeroMinute = needLeadingZero
        this.needLeadingZeroSecond = needLeadingZero
    }

    /**
     * Only stores the flag; widths change at the next tick.
     */
    fun setFixedWidthByDigitCount(enable: Boolean) {
        fixedWidthByDigitCountEnabled = enable
    }

    /**
     * timeStamp is passed as millisInFuture, so it is a duration in milliseconds, not a point in
     * time. Cancelling first keeps a single active timer. Lifecycle auto-cancel works only when
     * the context itself is an AppCompatActivity.
     */
    fun start(timeStamp: Long, onFinished: () -> Unit) {
        timer?.cancel()
        timer = LimitTimer(timeStamp, 1000, object : TickCallback {
            override fun onTick(dayCount: Long, hour: CharSequence, minute: CharSequence, second: CharSequence) {
                // If the layout has a separate day view, the prefix goes in hourPrefixTv and the
                // day view hides when no full day remains. Otherwise formatDayText folds the day
                // count into the prefix text.
                if (dayValueTv != null) {
                    hourPrefixTv?.text = prefixValue
                    dayValueTv?.text = "${dayCount}"
                    dayValueTv?.visibility = if (dayCount > 0) VISIBLE else GONE
                    daySuffixTv?.visibility = if (dayCount > 0) VISIBLE else GONE
                } else {
                    hourPrefixTv?.text = formatDayText(dayCount)
                }
                hourValueTv?.text = hour
                minuteValueTv?.text = minute
                secondValueTv?.text = second
                // Sized from the day view's own text, even when hidden; counts of three or more
                // digits fall back to WRAP_CONTENT.
                applyFixedWidthByDigitCount(dayValueTv, dayValueTv?.text)
                applyFixedWidthByDigitCount(hourValueTv, hour)
                applyFixedWidthByDigitCount(minuteValueTv, minute)
                applyFixedWidthByDigitCount(secondValueTv, second)
            }

            override fun onFinish() {
                // Detaches the observer before calling onFinished, since there is nothing left for
                // it to cancel.
                timer?.cancel()
                (context as? AppCompatActivity)?.lifecycle?.removeObserver(destroyObserver)
                onFinished.invoke()
            }
        })
        timer?.start()
        (context as? AppCompatActivity)?.lifecycle?.addObserver(destroyObserver)
    }

    fun stop() {
        timer?.cancel()
        (context as? AppCompatActivity)?.lifecycle?.removeObserver(destroyObserver)
    }

    /**
     * With prefix "剩余": 30 days gives "剩余30天", and 0 days gives just "剩余".
     */
    private fun formatDayText(dayCount: Long): String? {
        if (dayCount < 1L) {
            return prefixValue
        }
        return "$prefixValue$dayCount" + "天"
    }

    /**
     * A one-character value maps to the measured width of "0", two characters to "00", and any
     * other length to WRAP_CONTENT. The layout params are reassigned only when the width changes,
     * which avoids a relayout request every second.
     */
    private fun applyFixedWidthByDigitCount(textView: TextView?, content: CharSequence?) {
        val targetView = textView ?: return
        val len = content?.length ?: 0
        val targetWidth = when (len) {
            1 -> {
                if (singleDigitWidthPx <= 0) {
                    singleDigitWidthPx = calculateFixedWidth(targetView, "0")
                }
                singleDigitWidthPx
            }

            2 -> {
                if (doubleDigitWidthPx <= 0) {
                    doubleDigitWidthPx = calculateFixedWidth(targetView, "00")
                }
                doubleDigitWidthPx
            }

            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val lp = targetView.layoutParams ?: return
        val finalWidth = if (fixedWidthByDigitCountEnabled) {
            targetWidth
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (lp.width != finalWidth) {
            lp.width = finalWidth
            targetView.layoutParams = lp
        }
    }

    /**
     * The width is the ceiling of the measured sample plus horizontal padding; for example, text
     * measured at 17.2 px with 4 px padding on each side gives 18 + 8 = 26.
     */
    private fun calculateFixedWidth(textView: TextView, sample: String): Int {
        val textWidth = textView.paint.measureText(sample)
        return ceil(textWidth).toInt() + textView.paddingStart + textView.paddingEnd
    }
}
