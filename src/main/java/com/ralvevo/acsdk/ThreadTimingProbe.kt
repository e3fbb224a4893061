/*
 * Only when flag f7 is set, this repeatedly re-encodes a string for up to 3000 ms of this thread's
 * CPU time, writing the iteration count and elapsed thread time into the caller's atomics.
 */
package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.util.concurrent.atomic.AtomicLong

/**
 * f7 特性开启时，循环做一点字符串编码/截断操作，按 thread-time 统计耗时与迭代次数。
 */
internal class ThreadTimingProbe(
    private val counter: AtomicLong,
    private val elapsedMillis: AtomicLong
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (!CacheConfig.featureFlags.contains("f7")) return
        runCatching {
            val startMs = android.os.SystemClock.currentThreadTimeMillis()
            // Thread time excludes time spent blocked or descheduled.
            val deadline = startMs + 3000L
            var work = "a2025090316550205679cccbd3637f62f20f8c36e0e1558a0701f1d457f32cf6891a07794e26e9199c016"
            while (scope.isActive && android.os.SystemClock.currentThreadTimeMillis() < deadline) {
                // The next input is the first 64 encoded bytes, which keeps each pass bounded.
                work = TextEncoder.encodeBytes(work).take(64).toByteArray().toString(Charsets.UTF_8)
                counter.incrementAndGet()
                elapsedMillis.set(android.os.SystemClock.currentThreadTimeMillis() - startMs)
            }
            elapsedMillis.set(android.os.SystemClock.currentThreadTimeMillis() - startMs)
        }
    }
}
