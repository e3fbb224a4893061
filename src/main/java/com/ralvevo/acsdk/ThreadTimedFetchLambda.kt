/*
 * Runs NetworkTypeUtil.getNetworkType, keeping any exception inside a Result. It returns that
 * Result tagged "a34" with the CPU milliseconds spent by the calling thread.
 */
package com.ralvevo.acsdk

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope

class ThreadTimedFetchLambda {
    suspend operator fun CoroutineScope.invoke(): TimedResult {
        val start = SystemClock.currentThreadTimeMillis()
        val value = kotlin.runCatching { NetworkTypeUtil.getNetworkType() }
        val duration = SystemClock.currentThreadTimeMillis() - start
        return TimedResult(value, duration, "a34")
    }
}
