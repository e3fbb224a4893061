package com.ralvevo.acsdk

/** The first fingerprint collection after initVip: runs the ZERO report. */
internal object FingerprintCollector {
    suspend fun collect() {
        AcSdkReporter.runSuspendReport(BizType.ZERO)
    }
}
