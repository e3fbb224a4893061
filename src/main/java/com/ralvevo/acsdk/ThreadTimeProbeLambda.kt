package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope

/** Times DeviceInfo2.probeThreads() in thread CPU time and reports it under key a212. */
internal class ThreadTimeProbeLambda : suspend (CoroutineScope) -> TimedResult {
    override suspend operator fun invoke(scope: CoroutineScope): TimedResult {
        val key = ConfigKeys.A000
        val startCpu = android.os.SystemClock.currentThreadTimeMillis()
        // A failure is kept in the result, and the elapsed time is still returned.
        val result = runCatching { DeviceInfo2.probeThreads().toString() }
        val elapsed = android.os.SystemClock.currentThreadTimeMillis() - startCpu
        return TimedResult(result, elapsed, "a212")
    }
}
