/*
 * Each checkCrossDay call passes the enabled flag and the interval throttle, then compares
 * ProcessCounter.currentDay with the stored day. The first day seen is only recorded, and each
 * later change launches ZeroStateReportLambda.report on workScope without waiting for it.
 */
package com.ralvevo.acsdk

/**
 * 跨天监测：进程存活期间日期发生变化时，异步触发任务。
 * 关闭：开关为 false 或 [CacheConfig.crossDayCheckInterval] 等于 -2。
 * 轮询间隔：≤0 表示无间隔限制；>0 表示至多每 N 秒检查一次。
 */
object CrossDayMonitor {
    @Volatile
    @get:JvmName("isEnabled")
    @set:JvmName("setEnabled")
    var enabled: Boolean = false

    private var lastDay: String? = null

    private var lastCheckTime = 0L

    fun checkCrossDay() {
        if (!enabled) return
        val interval = CacheConfig.crossDayCheckInterval()
        if (interval == -2) return
        val now = System.currentTimeMillis()
        // With interval 60, calls within 60000 ms of the last accepted one return here.
        // lastCheckTime is set before the day is read, so a call with an empty day still uses up
        // the slot.
        if (interval > 0 && now - lastCheckTime < interval * 1000L) return
        lastCheckTime = now
        val today = ProcessCounter.currentDay()
        if (today.isEmpty()) return
        val prev = lastDay
        if (prev == null) {
            lastDay = today
            AcLog.logInfo("AcSdkLog-biz", "cross_day_skip first=$today interval=${interval}s")
            return
        }
        if (today == prev) return
        lastDay = today
        AcLog.logInfo("AcSdkLog-biz", "cross_day_trigger $prev->$today interval=${interval}s")
        CoroutineDispatchers.workScope.launch { ZeroStateReportLambda.report() }
    }
}
