/*
 * Builds and converts the eight-digit yyyyMMdd day keys used by the marketing calendar, plus
 * display labels and the formats the analytics platform needs. All formatting goes through shared
 * SimpleDateFormat instances fixed to Locale.CHINA, and "today" is read from
 * Calendar.getInstance() on each call. Day lists and ranges are made by cloning a Calendar and
 * shifting DAY_OF_YEAR, so month and year ends roll over correctly. parseDt returns null for input
 * it cannot read, and the analytics converters fall back from that null.
 */
package com.jalsalia.vswxk.marketingcalendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 营销日历日期工具。
 * dt 八位格式：yyyyMMdd。
 */
object MarketingCalendarDateUtils {

    private val locale = Locale.CHINA
    private val DT_FORMAT = SimpleDateFormat("yyyyMMdd", locale)
    private val ANALYTICS_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", locale)
    private val ANALYTICS_MONTH_FORMAT = SimpleDateFormat("yyyy-MM", locale)
    private val DISPLAY_TIME_FORMAT = SimpleDateFormat("M月d日 HH:mm", locale)
    private val MONTH_TITLE_FORMAT = SimpleDateFormat("yyyy/MM", locale)

    /** 默认范围：今日之前与之后的天数 */
    const val RANGE_DAYS_BEFORE = 7
    /**
     * Both buildDateRange and buildDefaultCalendarDays use these two constants, so changing either
     * one widens both.
     */
    const val RANGE_DAYS_AFTER = 10

    fun formatCalendar(calendar: Calendar): String = DT_FORMAT.format(calendar.time)

    fun todayDt(): String = formatCalendar(Calendar.getInstance())

    /** 当前日期前 7 天至后 10 天的 dt 区间 */
    fun buildDateRange(): Pair<String, String> {
        val today = Calendar.getInstance()
        // Each end is shifted on its own clone, so the second shift starts from today and not from
        // the already moved start.
        val startCal = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -RANGE_DAYS_BEFORE) }
        val endCal = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, RANGE_DAYS_AFTER) }
        return formatCalendar(startCal) to formatCalendar(endCal)
    }

    /** 构建 7天前～10天后的日期列表（18天） */
    fun buildDefaultCalendarDays(): List<String> {
        val start = (Calendar.getInstance().clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -RANGE_DAYS_BEFORE) }
        // 7 days before, today itself and 10 days after give 18 entries, each offset from the same
        // start clone.
        val total = RANGE_DAYS_BEFORE + 1 + RANGE_DAYS_AFTER
        return (0 until total).map { index ->
            formatCalendar((start.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, index) })
        }
    }

    /**
     * A null or empty key never matches, even when both keys are null.
     */
    fun isSameDay(dt1: String?, dt2: String?): Boolean = !dt1.isNullOrEmpty() && dt1 == dt2

    fun isBeforeToday(dt: String?): Boolean {
        if (dt.isNullOrBlank()) return false
        val today = todayDt()
        // Zero-padded yyyyMMdd strings of equal length sort in date order, so a plain string
        // comparison gives the chronological result.
        return dt.compareTo(today) < 0
    }

    fun formatTimeRange(startTime: Long?, endTime: Long?): String? {
        if (startTime == null && endTime == null) return null
        // The times are epoch milliseconds, and DateFormat.format accepts a Number for these.
        val startStr = startTime?.let { DISPLAY_TIME_FORMAT.format(it) }
        val endStr = endTime?.let { DISPLAY_TIME_FORMAT.format(it) }
        // If both times are present the result is "start - end". If only one is present, that one
        // is returned alone.
        return when {
            !startStr.isNullOrEmpty() && !endStr.isNullOrEmpty() -> "$startStr - $endStr"
            !startStr.isNullOrEmpty() -> startStr
            else -> endStr
        }
    }

    /** 取日（月中日） */
    fun dayOfMonth(calendar: Calendar): String = calendar.get(Calendar.DAY_OF_MONTH).toString()

    /** 取星期标签 */
    fun weekDayLabel(calendar: Calendar, todayDt: String): String {
        val dt = formatCalendar(calendar)
        // Today's key takes priority over the weekday name.
        if (dt == todayDt) return "今日"
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> "周一"
            Calendar.TUESDAY -> "周二"
            Calendar.WEDNESDAY -> "周三"
            Calendar.THURSDAY -> "周四"
            Calendar.FRIDAY -> "周五"
            Calendar.SATURDAY -> "周六"
            Calendar.SUNDAY -> "周日"
            else -> ""
        }
    }

    /** 月份标题 */
    fun monthTitle(calendar: Calendar): String = MONTH_TITLE_FORMAT.format(calendar.time)

    /** 解析 dt，返回 Calendar */
    fun parseDt(dt: String?): Calendar? {
        // Input that is not exactly eight characters is rejected before parsing, and a parse
        // exception also yields null.
        if (dt.isNullOrBlank() || dt.length != 8) return null
        return try {
            val date = DT_FORMAT.parse(dt) ?: return null
            Calendar.getInstance().apply { time = date }
        } catch (e: Exception) {
            null
        }
    }

    /** 将 dt 转为数据分析平台所需的日期格式：yyyy-MM-dd */
    fun toAnalyticsDate(dt: String?): String {
        if (dt.isNullOrBlank()) return ""
        // Input that parseDt rejects, such as an already dashed date, is returned unchanged.
        val calendar = parseDt(dt) ?: return if (dt.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) dt else dt
        return ANALYTICS_DATE_FORMAT.format(calendar.time)
    }

    /** 将 dt / 展示日期转为数据分析平台所需的月份格式：yyyy-MM */
    fun toAnalyticsMonth(dt: String?): String {
        if (dt.isNullOrBlank()) return ""
        val calendar = parseDt(dt)
        if (calendar != null) return ANALYTICS_MONTH_FORMAT.format(calendar.time)
        // A dashed value like yyyy-MM-dd is cut to its first seven characters. Other unparseable
        // input goes through toAnalyticsDate and is truncated the same way.
        if (dt.length >= 7 && dt[4] == '-') return dt.take(7)
        return toAnalyticsDate(dt).take(7)
    }
}
