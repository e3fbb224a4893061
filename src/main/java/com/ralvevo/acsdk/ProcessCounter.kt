package com.ralvevo.acsdk

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Calendar helpers of the SDK. */
object ProcessCounter {
    /** Today's local date as yyyyMMdd, or "" if it cannot be formatted. */
    fun currentDay(): String =
        runCatching { SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()) }.getOrDefault("")

    /** Number of this app's processes, from ProcessInfo's /proc scan (report field a69). */
    fun a69(): Int = ProcessInfo.countAppProcesses()
}
