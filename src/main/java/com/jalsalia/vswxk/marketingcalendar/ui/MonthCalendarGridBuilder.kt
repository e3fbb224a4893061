/*
 * Turns a flat list of calendar days into one list of items for a seven-column grid, grouped by
 * month. When the month title changes, the last row of the month before is padded with
 * placeholders. A header is then added, and blank cells move the first day under its weekday
 * column, with Monday first. Each month starts on a new row and ends on a full row.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarDateUtils
import com.jalsalia.vswxk.marketingcalendar.model.MarketingCalendarDay
import java.util.Calendar

/**
 * 月份日历：从 calendar_list 构建按月份分组的日历展示项。
 */
object MonthCalendarGridBuilder {
    const val TYPE_HEADER = 0
    const val TYPE_DAY = 1

    /**
     * A header item carries only monthTitle. A real day carries dt and day. A placeholder is a
     * day-type item with neither.
     */
    data class MonthGridItem(
        val type: Int,
        val monthTitle: String? = null,
        val dt: String? = null,
        val day: MarketingCalendarDay? = null,
        val isPlaceholder: Boolean = false
    )

    fun build(calendarList: List<MarketingCalendarDay>): List<MonthGridItem> {
        val result = mutableListOf<MonthGridItem>()
        if (calendarList.isEmpty()) return result

        var lastMonth: String? = null
        var dayIndexInMonth = 0

        /**
         * Entries whose dt fails to parse are skipped. A month that shows up again after another
         * month gets a second header.
         */
        calendarList.forEach { day ->
            val cal = MarketingCalendarDateUtils.parseDt(day.dt) ?: return@forEach
            val monthTitle = MarketingCalendarDateUtils.monthTitle(cal)
            if (monthTitle != lastMonth) {
                if (lastMonth != null) {
                    // Pads the finished month to a whole week. For example, 31 cells leave a
                    // remainder of 3, so 4 placeholders are added.
                    val remainder = dayIndexInMonth % 7
                    if (remainder != 0) {
                        repeat(7 - remainder) {
                            result.add(MonthGridItem(TYPE_DAY, isPlaceholder = true))
                        }
                    }
                }
                lastMonth = monthTitle
                dayIndexInMonth = 0
                result.add(MonthGridItem(TYPE_HEADER, monthTitle = monthTitle))

                // 周一为每周第一天时的前置空白格数
                val leadingBlanks = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Monday gives (2+5)%7=0 blanks,
                // Wednesday gives 2 and Sunday gives 6. These blanks count toward the month's cell
                // index.
                repeat(leadingBlanks) {
                    result.add(MonthGridItem(TYPE_DAY, isPlaceholder = true))
                    dayIndexInMonth++
                }
            }
            result.add(MonthGridItem(TYPE_DAY, dt = day.dt, day = day))
            dayIndexInMonth++
        }

        /**
         * The last month is closed here, since no later title change will trigger its padding.
         */
        val remainder = dayIndexInMonth % 7
        if (remainder != 0) {
            repeat(7 - remainder) {
                result.add(MonthGridItem(TYPE_DAY, isPlaceholder = true))
            }
        }
        return result
    }
}
