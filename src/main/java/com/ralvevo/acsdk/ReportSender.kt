package com.ralvevo.acsdk

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

/**
 * One device report of type bty: builds the body from the stored params, the device fields
 * DeviceInfoReporter collects (a002) and their summary (a231), and hands it to launchNetReport.
 */
suspend fun reportSender(bty: BizType) = coroutineScope {
    val traceId = TraceIdGenerator.nextTraceId()
    val lt = StageTimings(traceId)
    lt.markStage(InitStage.T_REPORT_ENTER)
    AcLog.logInfo("AcSdkLog-v1", "report_enter bty=$bty traceId=$traceId")
    val reporter = DeviceInfoReporter()
    val fields = TimedFetchLambda(reporter, lt)(this)
    val summary = resultPairLambda(reporter, ReportContext(null, async { with(DeviceClassifierTask()) { invoke() } }))
    val data = JSONObject().apply {
        put("bty", bty.code())
        put("traceId", traceId)
        put("channel", CacheConfig.channel)
        put("uid", CacheConfig.uid)
        put("ucode", CacheConfig.ucode)
        put("cid", CacheConfig.cid)
        put("launchPackage", CacheConfig.launchPackage)
        put("iaid", KeyValueStore.getString("ac_custom_iaid"))
        put("wkc", KeyValueStore.getString("ac_wkc"))
        put(fields.callKey, fields.value.getOrNull()?.toString().orEmpty())
        put(summary.first.code, summary.second)
    }
    lt.markStage(InitStage.T_FIELD_DONE)
    val body = JSONObject().apply {
        put(
            "content",
            JSONObject().apply {
                put("platform", "android")
                put("channel", "wxk")
                put("version", "1.3.0.261109")
                put("timestamp", System.currentTimeMillis())
                put("content", TextEncoder.encrypt(data.toString(), CipherKeyHolder.getAesKey()))
            }
        )
    }.toString()
    lt.markStage(InitStage.T_NET_SEND)
    AcSdkReporter.launchNetReport(body, bty, traceId, lt)
}
