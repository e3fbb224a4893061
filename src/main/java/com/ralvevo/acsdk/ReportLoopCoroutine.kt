package com.ralvevo.acsdk

import kotlinx.coroutines.delay

/** Background loop of the event report: flushes the queue once per report period. */
internal object ReportLoopCoroutine {
    suspend fun run() {
        while (true) {
            val period = CacheConfig.reportPeriod()
            if (period == -2) return
            // Without a positive period the queue is checked once a minute.
            delay(if (period > 0) period * 1000L else 60_000L)
            ReportFlushLambda2()()
        }
    }
}
