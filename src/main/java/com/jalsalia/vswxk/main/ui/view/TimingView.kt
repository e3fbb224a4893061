/*
 * Shows a remaining-time countdown to endTime, measured against SignedParams.getElapsedMillis. It
 * hides itself when the time has run out or the limit window is exceeded. Above one day it shows a
 * static whole-day count in hourPrefixTv and hides the hour, minute and second views. Within one
 * day it shows all those views and passes the remaining milliseconds to the inherited start. The
 * completion callback first runs onFinished and then hides the view. The two entry points share
 * the timing rules and differ in how they build the prefix text and which views they colour.
 */
package com.jalsalia.vswxk.main.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.synerel.sdk.api.SignedParams
import com.jalsalia.vswxk.base.utils.DensityUtils
import app.res3.DimenRes
import app.res2.ResourceIds

/**
 * 倒计时组件封装
 * */
class TimingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : CountDownViewV2(context, attributeSet, defStyleAttr, defStyleRes) {

    /**
     * Chooses the icon and prefix text from whether the allowance is positive and whether the call
     * comes from a list, then applies the shared timing rules.
     */
    @SuppressLint("SetTextI18n")
    @JvmOverloads
    fun startCountDownIfNeed(
        endTime: Long,
        extAllowanceAmount: String?,
        showPreIcon: Boolean = false,
        isFromList: Boolean = false,
        maxLimitTime: Long = 15 * DateUtils.DAY_IN_MILLIS,
        onFinished: (() -> Unit)? = null,
    ) {
        val serverTime = SignedParams.getElapsedMillis()
        val diffMs = endTime - serverTime

        // The view is hidden when the time is up, or when a positive maxLimitTime is within
        // 1..diffMs. With the 15-day default, 16 days or exactly 15 days left hides it, while 14
        // days shows it. A maxLimitTime of zero or less makes the range test false, so there is
        // then no upper limit.
        if (maxLimitTime in 1.toLong()..diffMs || diffMs <= 0) {
            setVisibility(View.GONE)
            return
        }

        setVisibility(View.VISIBLE)

        // A null, unparsable, zero or negative amount counts as no allowance. For example, "0.5"
        // counts as an allowance and "abc" does not.
        val hasAllowance = (extAllowanceAmount?.toFloatOrNull() ?: 0f) > 0f
        val (iconRes, prefix) = if (hasAllowance) {
            if (isFromList) {
                ResourceIds.ic_timing_rebate_detail to "距翻倍补结束"
            } else {
                ResourceIds.ic_timing_rebate_detail to "距翻倍补贴结束还剩"
            }
        } else {
            if (isFromList) {
                ResourceIds.ic_timing_rebate to "距补贴结束"
            } else {
                ResourceIds.ic_timing_rebate to "距补贴结束还剩"
            }
        }

        // When showPreIcon is false, the existing compound drawables on hourPrefixTv are left
        // unchanged.
        if (showPreIcon) {
            hourPrefixTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
            hourPrefixTv?.compoundDrawablePadding = DensityUtils.dp2px(4)
        }
        hourPrefixTv?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)

        // Only more than a full day takes this branch, and the day count is truncated: 1.9 days
        // shows 1, while exactly 24 hours falls through to the hour-minute-second branch. No
        // countdown is started here, so the text stays fixed until the next call.
        if (diffMs > DateUtils.DAY_IN_MILLIS) {
            // 超过一天：只显示天数
            val day = (diffMs / DateUtils.DAY_IN_MILLIS).toInt()
            hourPrefixTv?.setVisibility(View.VISIBLE)
            hourSuffixTv?.setVisibility(View.GONE)
            minuteValueTv?.setVisibility(View.GONE)
            minuteSuffixTv?.setVisibility(View.GONE)
            secondValueTv?.setVisibility(View.GONE)
            secondSuffixTv?.setVisibility(View.GONE)
            hourValueTv?.setVisibility(View.GONE)
            hourPrefixTv?.setText("${prefix}${day}天")
        } else {
            // 一天以内：显示时分秒倒计时
            hourPrefixTv?.setText(prefix)
            hourValueTv?.setVisibility(View.VISIBLE)
            hourPrefixTv?.setVisibility(View.VISIBLE)
            hourSuffixTv?.setVisibility(View.VISIBLE)
            minuteValueTv?.setVisibility(View.VISIBLE)
            minuteSuffixTv?.setVisibility(View.VISIBLE)
            secondValueTv?.setVisibility(View.VISIBLE)
            secondSuffixTv?.setVisibility(View.VISIBLE)
            // The inherited start is given the remaining milliseconds. Its callback runs
            // onFinished and then hides the whole view.
            start(diffMs) {
                onFinished?.invoke()
                setVisibility(View.GONE)
            }
        }
    }

    /**
     * Uses the same visibility and day-versus-timer rules as startCountDownIfNeed. The text is
     * tips followed by a fixed separator, and the remaining-time parts are highlighted in colour.
     */
    @JvmOverloads
    fun startCountDownIfNeedV2(
        endTime: Long,
        tips: String,
        maxLimitTime: Long = 15 * DateUtils.DAY_IN_MILLIS,
        onFinished: (() -> Unit)? = null
    ) {
        val serverTime = SignedParams.getElapsedMillis()
        val diffMs = endTime - serverTime

        if (maxLimitTime in 1.toLong()..diffMs || diffMs <= 0) {
            setVisibility(View.GONE)
            return
        }

        setVisibility(View.VISIBLE)

        // This prefix is reused by both branches: the day branch appends to it, and the
        // under-a-day branch sets it as it is.
        val spannable = SpannableStringBuilder()
        spannable.append(
            SpannableString(
                tips
            )
        )
        spannable.append(
            SpannableStringBuilder(
                " | 距结束还剩"
            )
        )

        if (diffMs > DateUtils.DAY_IN_MILLIS) {
            // 超过一天：只显示天数
            val day = (diffMs / DateUtils.DAY_IN_MILLIS).toInt()
            hourPrefixTv?.setVisibility(View.VISIBLE)
            hourSuffixTv?.setVisibility(View.GONE)
            minuteValueTv?.setVisibility(View.GONE)
            minuteSuffixTv?.setVisibility(View.GONE)
            secondValueTv?.setVisibility(View.GONE)
            secondSuffixTv?.setVisibility(View.GONE)
            hourValueTv?.setVisibility(View.GONE)
            hourPrefixTv?.let {
                val daySpan = SpannableString("${day}")
                // Only the digits are coloured. With 3 days the span covers the range 0..1 of "3",
                // and the "天" suffix appended after it stays in the default colour.
                daySpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(it.context, DimenRes.countdownHighlight)), 0, day.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append(daySpan)
                spannable.append(SpannableString("天"))
                hourPrefixTv?.setText(spannable)
            }
        } else {
            // 一天以内：显示时分秒倒计时
            hourPrefixTv?.setText(spannable)
            hourValueTv?.setVisibility(View.VISIBLE)
            hourPrefixTv?.setVisibility(View.VISIBLE)
            hourSuffixTv?.setVisibility(View.VISIBLE)
            minuteValueTv?.setVisibility(View.VISIBLE)
            minuteSuffixTv?.setVisibility(View.VISIBLE)
            secondValueTv?.setVisibility(View.VISIBLE)
            secondSuffixTv?.setVisibility(View.VISIBLE)

            // All value and suffix views are coloured with the highlight colour, unlike in
            // startCountDownIfNeed, which leaves their colours as they were.
            hourValueTv?.setTextColor(ContextCompat.getColor(context, DimenRes.countdownHighlight))
            hourSuffixTv?.setTextColor(ContextCompat.getColor(context, DimenRes.countdownHighlight))
            minuteValueTv?.setTextColor(ContextCompat.getColor(context, DimenRes.countdownHighlight))
            minuteSuffixTv?.setTextColor(ContextCompat.getColor(context, DimenRes.countdownHighlight))
            secondValueTv?.setTextColor(ContextCompat.getColor(context, DimenRes.countdownHighlight))
            secondSuffixTv?.setTextColor(ContextCompat.getColor(context, DimenRes.countdownHighlight))

            start(diffMs) {
                onFinished?.invoke()
                setVisibility(View.GONE)
            }
        }
    }

}
