package com.ralvevo.acsdk

fun netRequestLambda(responseText: String, reportType: BizType, traceId: String, timings: StageTimings) {
    try {
        val hasPrice = AcSdkReporter.handleReportResponse(reportType, traceId, AcSdkReporter.sendRequest(reportType, responseText, traceId))
        runCatching { timings.markStage(InitStage.T_NET_DONE) }
        if (reportType.isRetryable() && hasPrice) AcSdkReporter.reportNow(reportType, traceId, timings)
        if (reportType.isRetryable()) FingerprintRetryThrottle.resetRetryState()
        if (reportType == BizType.VM) CacheConfig.setCached(hasPrice)

    } catch (t: Throwable) {
        if (reportType.isRetryable()) FingerprintRetryThrottle.resetRetryState()
        if (reportType == BizType.VM) CacheConfig.setCached(false)
        AcLog.logTagged("AcSdkLog-v1","net_fail bty=${reportType} traceId=${traceId} err=${t.message}")

    }
}
