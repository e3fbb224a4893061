/*
 * Tells whether a timestamp falls on a calendar day before today, using the default time zone.
 */
package com.jalsalia.vswxk.base.utils

import java.util.Calendar

object PastDayChecker {

    private fun isSameDay(a: Calendar, b: Calendar): Boolean {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH)
    }

    fun isPastDay(time: Long): Boolean {
        val hdrData = Calendar.getInstance()
        //时间戳转换时间
        hdrData.timeInMillis = time

        //系统当前时间
        val calendarCurr = Calendar.getInstance()

        // A time earlier today is not past, and neither is any future time; only times on an
        // earlier date are.
        return (calendarCurr.after(hdrData)
                && !isSameDay(hdrData, calendarCurr) /* 是否是同一天 */)
    }
}
