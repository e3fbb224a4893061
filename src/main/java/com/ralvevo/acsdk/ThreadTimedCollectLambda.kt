/*
 * Runs DeviceInfo2.collectInfo, keeping any exception inside a Result. It returns that Result
 * tagged "a37" with the calling thread's CPU time in milliseconds.
 */
package com.ralvevo.acsdk

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope

class ThreadTimedCollectLambda {
    suspend operator fun CoroutineScope.invoke(): TimedResult {
        val start = SystemClock.currentThreadTimeMillis()
        val value = kotlin.runCatching { DeviceInfo2.collectInfo() }
        val duration = SystemClock.currentThreadTimeMillis() - start
        return TimedResult(value, duration, "a37")
    }
}
