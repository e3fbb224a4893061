package com.ralvevo.acsdk

import org.json.JSONObject

/**
 * One device report of type bty: builds the body from the stored params and hands it to
 * launchNetReport. The device fields of DeviceInfoReporter are not part of it yet.
 */
fun reportSender(bty: BizType) {
    val traceId = TraceIdGenerator.nextTraceId()
    val lt = StageTimings(traceId)
    lt.markStage(InitStage.T_REPORT_ENTER)
    AcLog.logInfo("AcSdkLog-v1", "report_enter bty=$bty traceId=$traceId")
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
