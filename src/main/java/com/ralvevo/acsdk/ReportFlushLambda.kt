package com.ralvevo.acsdk

internal object ReportFlushLambda {
    /**
     * Suspend wrapper that only delegates to CacheConfig.commitPending().
     */
    suspend fun flush() {
        CacheConfig.commitPending()
    }
}
