package com.ralvevo.acsdk

import android.os.Process
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import java.io.File

/** Reads the resource use of this process. */
class ProcessStatsSource {

    /** CPU time of the process in ms, its resident memory in KB and its thread count. */
    class ProcessStats(
        private val cpuMs: Long,
        private val residentKb: Long,
        private val threads: Int
    ) {
        fun cpuTime(): Long = cpuMs
        fun memoryKb(): Long = residentKb
        fun threadCount(): Int = threads
    }

    /** Reads the stats on the SDK's work scope; a value that cannot be read is 0. */
    fun loadStatsAsync(): Deferred<ProcessStats> = CoroutineDispatchers.workScope.async {
        // /proc/self/status lines look like "VmRSS:   123456 kB" and "Threads:  42".
        val status = runCatching { File("/proc/self/status").readLines() }.getOrElse {
            AcLog.logException(it)
            emptyList()
        }
        fun field(name: String): Long =
            status.firstOrNull { it.startsWith("$name:") }
                ?.substringAfter(':')?.trim()?.substringBefore(' ')?.toLongOrNull() ?: 0L
        ProcessStats(Process.getElapsedCpuTime(), field("VmRSS"), field("Threads").toInt())
    }
}
