/*
 * Shows an hours, minutes and seconds countdown inflated from view_count_down, with separate text
 * views for the numbers and their labels. start builds a LimitTimer, a CountDownTimer ticking each
 * second, whose callback writes two-digit values into the three value views. Calling start again
 * or stop cancels the previous timer. The styling methods skip null arguments, so callers can
 * change one property at a time.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import appres.Ids
import appres.Layouts

class CountDownView  @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    var hourPrefixTv: TextView? = null
    var hourValueTv: TextView? = null
    var hourSuffixTv: TextView? = null
    var minuteValueTv: TextView? = null
    var minuteSuffixTv: TextView? = null
    var secondValueTv: TextView? = null
    var secondSuffixTv: TextView? = null
    init {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(Layouts.view_count_down, this, true)
        hourPrefixTv = findViewById(Ids.hourPrefix)
        hourValueTv = findViewById(Ids.hourValue)
        hourSuffixTv = findViewById(Ids.hourSuffix)
        minuteValueTv = findViewById(Ids.minuteValue)
        minuteSuffixTv = findViewById(Ids.minuteSuffix)
        secondValueTv = findViewById(Ids.secondValue)
        secondSuffixTv = findViewById(Ids.secondSuffix)
    }

    fun getValueTvs(): Array<TextView?> {
        // Order is hour, minute, second.
        return arrayOf(hourValueTv, minuteValueTv, secondValueTv)
    }

    /**
     * 设置前缀、后缀tv的样式
     *
     * @param tvTextColor 文字字体颜色 color
     */
    fun setPrefixAndSuffixTvStyle( tvTextSize: Float?,  tvTextColor: Int?,
                                   tvTextBg: Drawable?) {
        // Styles only the hour prefix and the three suffix views; textSize is in sp, and the same
        // Drawable object becomes the background of all four views.
        if (tvTextSize != null) {
            hourPrefixTv?.textSize = tvTextSize
            hourSuffixTv?.textSize = tvTextSize
            minuteSuffixTv?.textSize = tvTextSize
            secondSuffixTv?.textSize = tvTextSize
        }
        if (tvTextColor != null) {
            hourPrefixTv?.setTextColor(tvTextColor)
            hourSuffixTv?.setTextColor(tvTextColor)
            minuteSuffixTv?.setTextColor(tvTextColor)
            secondSuffixTv?.setTextColor(tvTextColor)
        }
        if (tvTextBg != null) {
            hourPrefixTv?.background = tvTextBg
            hourSuffixTv?.background = tvTextBg
            minuteSuffixTv?.background = tvTextBg
            secondSuffixTv?.background = tvTextBg
        }
    }

    /**
     * 设置数值tv的字体大小
     * @param tvTextSize 文字字体大小
     */
    fun setValueTextSize(tvTextSize: Float?) {
        // Applies only to the three number views; null leaves them unchanged.
        if (tvTextSize != null) {
            hourValueTv?.textSize = tvTextSize
            minuteValueTv?.textSize = tvTextSize
            secondValueTv?.textSize = tvTextSize
        }
    }

    private var timer: LimitTimer? = null
    /**
     * timeStamp is a remaining duration in milliseconds, passed as millisInFuture, not a clock
     * time.
     */
    fun start(timeStamp: Long) {
        timer?.cancel()
        timer = LimitTimer(timeStamp, 1000L, object: CountDownTickCallback{
            override fun onTick(hourText: CharSequence?, minuteText: CharSequence?,
                                 secondText: CharSequence?) {
                hourValueTv?.text = hourText
                minuteValueTv?.text = minuteText
                secondValueTv?.text = secondText
            }

            // Does not touch the text, so the views keep the last ticked values.
            override fun onFinish() {
                timer?.cancel()
            }
        })
        timer?.start()
    }

    fun stop() {
        timer?.cancel()
    }

    /**
     * LimitTimer
     * 1、unit 是毫秒
     * 2、onTick 函数说明当前计时器没有超过限制时间时的回调操作
     * 3、onFinish 函数说明当前计时器超过限制时间时的回调操作
     */
    inner class LimitTimer(millisInFuture: Long, countDownInterval: Long,
                           private var tickCallback: CountDownTickCallback?)
        : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Example: 3,725,000 ms gives 3725 s, h = 3725 / 3600 = 1, m = (3725 - 3600) / 60 = 2,
            // s = 3725 % 60 = 5, shown as 01, 02, 05; hours are not capped, so 90,000 s gives 25.
            var time = millisUntilFinished / 1000
            val h = time / HOUR
            val m = (time - h * HOUR) / MINUTE
            val s = time % MINUTE
            tickCallback?.onTick(formatTime(h), formatTime(m), formatTime(s))
        }

        /**
         * 形式转换为00，防止出现1这种单个数字
         */
        private fun formatTime(t: Long): String {
            // Values under 10 get a leading zero; values of 100 or more keep all their digits.
            return if(t < 10) {
                "0".plus(t.toString())
            } else {
                t.toString()
            }
        }

        override fun onFinish() {
            tickCallback?.onFinish()
        }

    }


    interface CountDownTickCallback {
        fun onTick(hourText: CharSequence?, minuteText: CharSequence?, secondText: CharSequence?)

        fun onFinish()
    }

    companion object {
        const val ONE_DAY_TIME = (1000 * 60 * 60 * 24).toLong()
        /**
         * HOUR and MINUTE count seconds, not milliseconds, to match the seconds value computed in
         * onTick.
         */
        const val HOUR = 60.toLong() * 60.toLong()
        const val MINUTE =  60.toLong()
    }
}
