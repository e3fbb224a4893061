package com.ralvevo.acsdk

/** Sends the stage timing report of one report, then lets the next timing report start. */
fun timingReportLambda(bty: BizType, traceId: String, lt: StageTimings) {
    try {
        val body = TimingReportBuilder.buildFullTimingJson(bty, traceId, lt)
        if (body.isNotEmpty()) {
            HttpReportClient.postJson(BaseUrlHolder.getBaseUrl("https://fp-report.example/data/report"), body, traceId = traceId)
        }
    } catch (t: Throwable) {
        AcLog.logTagged("AcSdkLog-report", "timing_fail bty=$bty traceId=$traceId err=${t.message}")
    } finally {
        AcSdkReporter.reporting.set(false)
    }
}
