package com.ralvevo.acsdk

internal object ReportFlushLambda {
    /**
     * Suspend wrapper that only delegates to CacheConfig.flush().
     */
    suspend fun flush() {
        CacheConfig.flush()
    }
}
