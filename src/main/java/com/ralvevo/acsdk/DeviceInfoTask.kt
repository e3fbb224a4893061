/*
 * Runs DeviceInfo2.deviceInfo() once, wrapping any failure in a Result, and returns it tagged a44
 * with the thread CPU time it took.
 */
package com.ralvevo.acsdk

import android.os.SystemClock

// 设备信息任务：生成设备信息文本
internal class DeviceInfoTask {

    suspend fun run(): TimedResult {
        val start = SystemClock.currentThreadTimeMillis()
        val value = runCatching { DeviceInfo2.deviceInfo() }
        val costMs = SystemClock.currentThreadTimeMillis() - start
        return TimedResult(value, costMs, "a44")
    }
}
