/*
 * Fills a horizontal LinearLayout with TextViews that show the time left until an expiry
 * timestamp: number chips followed by Chinese unit labels. buildCountdownView works out whole
 * days, hours and minutes from the current clock. It then picks either a day-based or an
 * hour-based list of fragments and turns each fragment into a styled view through createTextView.
 * Digit fragments get coloured text, padding and a rounded background. Label fragments get white
 * text with no padding. The row shows the time at the moment of the call and is not refreshed
 * afterwards.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.JvmStatic

object CountdownViewHelper {

    private const val TEXT_SIZE_SP = 12f
    private val DIGIT_TEXT_COLOR = Color.parseColor("#FF3B58")
    private val NORMAL_TEXT_COLOR = Color.parseColor("#ffffff")
    private const val DIGIT_BG_COLOR = -0x1
    private const val CORNER_RADIUS_DP = 4f
    private const val DIGIT_PADDING_HORIZONTAL_DP = 4f
    private const val DIGIT_PADDING_VERTICAL_DP = 1f
    private const val ITEM_MARGIN_RIGHT_DP = 2f

    @JvmStatic
    fun buildCountdownView(context: Context, expiryTimestamp: Long, parent: LinearLayout) {
        // Cleared first, so an expired or distant expiry leaves the parent empty instead of
        // showing stale fragments.
        parent.removeAllViews()
        val now = System.currentTimeMillis()
        // A zero or negative timestamp, or one already reached, produces no views.
        if (expiryTimestamp <= 0 || expiryTimestamp - now <= 0) return
        // Integer division truncates at each step. For example, 90,061,000 ms left gives remainSec
        // 90061, min 1501, hour 25 and day 1, which renders as "1 天 1 小时 后结束".
        val remainSec = (expiryTimestamp - now) / 1000
        val min = remainSec / 60
        val hour = min / 60
        val day = hour / 24

        val timeFragments = mutableListOf<TimeFragment>()
        when {
            // Five days or more left shows nothing at all.
            day in 5..Long.MAX_VALUE -> return
            // The condition reduces to day >= 1, so this branch covers one to four days. It shows
            // days plus leftover hours and drops the minutes.
            day in 2..4 || day >= 1 -> {
                timeFragments += TimeFragment(day.toString(), true)
                timeFragments += TimeFragment("天", false)
                timeFragments += TimeFragment((hour % 24).toString(), true)
                timeFragments += TimeFragment("小时", false)
                timeFragments += TimeFragment("后结束", false)
            }
            else -> {
                // Under a day left. For example, 3,720 s gives min 62 and hour 1, which renders as
                // "1 小时 2 分 后结束"; when less than an hour is left, the hour chip shows "0".
                timeFragments += TimeFragment((hour % 24).toString(), true)
                timeFragments += TimeFragment("小时", false)
                timeFragments += TimeFragment((min % 60).toString(), true)
                timeFragments += TimeFragment("分", false)
                timeFragments += TimeFragment("后结束", false)
            }
        }
        timeFragments.forEachIndexed { idx, f ->
            val tv = createTextView(context, f.isDigit)
            tv.text = f.content
            // Every fragment gets a 2 dp gap to its right except the last one, which ends the row
            // flush.
            val marginRight = if (idx == timeFragments.size - 1) 0f else ITEM_MARGIN_RIGHT_DP
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = dp2px(context, marginRight).toInt()
                gravity = Gravity.CENTER_VERTICAL
            }
            parent.addView(tv, lp)
        }
    }

    private fun createTextView(context: Context, isDigit: Boolean): TextView {
        val tv = TextView(context)
        // The size is applied in dp rather than sp, so the system font scale does not change it.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_SP)
        tv.setTextColor(if (isDigit) DIGIT_TEXT_COLOR else NORMAL_TEXT_COLOR)
        tv.gravity = Gravity.CENTER
        val paddingLR = if (isDigit) dp2px(context, DIGIT_PADDING_HORIZONTAL_DP).toInt() else 0
        val paddingTB = if (isDigit) dp2px(context, DIGIT_PADDING_VERTICAL_DP).toInt() else 0
        tv.setPadding(paddingLR, paddingTB, paddingLR, paddingTB)
        // 数字内容加背景
        if (isDigit) {
            tv.background = createRoundBackgroundDrawable(
                DIGIT_BG_COLOR,
                dp2px(context, CORNER_RADIUS_DP)
            )
        }
        return tv
    }

    private fun createRoundBackgroundDrawable(bgColor: Int, radius: Float): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bgColor)
            cornerRadius = radius
        }
    }

    /**
     * Returns a float. Callers truncate it with toInt for margins and padding, but pass the float
     * unchanged for the corner radius.
     */
    private fun dp2px(context: Context, dpValue: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue,
            context.resources.displayMetrics
        )
    }

    private data class TimeFragment(val content: String, val isDigit: Boolean)
}
