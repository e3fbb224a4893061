package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] and returns its result with the smallest of the wall, uptime and
 * thread time it took (uptime and thread time counted as at least 1 ms).
 */
internal class TimedSuspendLambda(private val block: suspend () -> Int) : suspend (CoroutineScope) -> Pair<Int, Long> {

    @Suppress("ReturnCount")
    override suspend operator fun invoke(scope: CoroutineScope): Pair<Int, Long> {
        val sW = System.currentTimeMillis()
        val sU = android.os.SystemClock.uptimeMillis()
        val sT = android.os.SystemClock.currentThreadTimeMillis()
        // An exception from block propagates, and no time is returned.
        val r = block.invoke()
        val eW = System.currentTimeMillis()
        val eU = android.os.SystemClock.uptimeMillis()
        val eT = android.os.SystemClock.currentThreadTimeMillis()
        val wall = eW - sW
        val uptime = eU - sU
        val cpu = eT - sT
        // Wall 40, uptime 0, thread 25 gives min(40, 1, 25) = 1; wall has no floor, so 0 ms wall
        // gives 0.
        val cwu = minOf(wall, minOf(uptime.coerceAtLeast(1L), cpu.coerceAtLeast(1L)))
        return Pair(r, cwu)
    }
}
