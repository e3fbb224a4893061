/*
 * Runs the reporter's collectLog for the given timings and returns its Result, with any thrown
 * exception kept inside, along with the thread CPU time it took and the A002 key code.
 */
package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope

/** Suspend lambda that times the device info collection for a report. */
internal class TimedFetchLambda(private val tracker: DeviceInfoReporter, private val timings: StageTimings) :
    suspend (CoroutineScope) -> TimedResult {

    override suspend operator fun invoke(scope: CoroutineScope): TimedResult {
        val cat = ConfigKeys.A002
        // Thread CPU time leaves out the time the thread spends blocked or sleeping.
        val start = android.os.SystemClock.currentThreadTimeMillis()
        val result = runCatching { tracker.collectLog(timings, false) }
        val elapsed = android.os.SystemClock.currentThreadTimeMillis() - start
        return TimedResult(result, elapsed, cat.code)
    }
}
