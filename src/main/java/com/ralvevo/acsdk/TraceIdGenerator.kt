package com.ralvevo.acsdk

/** Trace ids of reports: time plus a process-wide sequence number. */
internal object TraceIdGenerator {
    fun nextTraceId(): String = "${System.currentTimeMillis()}-${SequenceCounter.counter.incrementAndGet()}"
}
