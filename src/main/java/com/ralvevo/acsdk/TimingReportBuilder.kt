/*
 * Builds the timing report body. buildTimingJson puts t1, t2, a looked-up t3, the trace id and the
 * times from a StageTimings snapshot into JSON, passes that text to TextEncoder.encrypt with
 * CipherKeyHolder's AES key, and wraps the result in a plain envelope with platform, channel,
 * version and timestamp. buildFullTimingJson is the entry point that does not throw. Separately,
 * stageTimes holds per-stage longs read through getStageTime.
 */
package com.ralvevo.acsdk

import org.json.JSONObject

internal object TimingReportBuilder {
    val keyStages = setOf(
        InitStage.T_API_ENTER, InitStage.T_SDK_INIT,
        InitStage.T_VIP_INIT, InitStage.T_CHANNEL_READY
    )

    /**
     * The lazy block calls the snapshot() function, not the property, so the first read of
     * snapshot creates one StageTimings with an empty trace id and later reads return that same
     * instance.
     */
    val snapshotHolder: Lazy<StageTimings> = lazy { snapshot() }

    val snapshot: StageTimings
        get() = snapshotHolder.value

    // 不带 traceId 的空快照
    fun snapshot(): StageTimings {
        return StageTimings("")
    }

    val stageTimes = java.util.concurrent.ConcurrentHashMap<InitStage, Long>()

    /**
     * Unlike the shared snapshot, each call creates a new StageTimings with a fresh id from
     * TraceIdGenerator.
     */
    fun traceSnapshot(): StageTimings {
        val traceId = TraceIdGenerator.nextTraceId()
        return StageTimings(traceId)
    }

    // 直接读取内部 Map，未记录的阶段返回 0
    fun getStageTime(stage: InitStage): Long = stageTimes[stage] ?: 0L

    // 根据指定的 bizType、traceId 和 StageTimings 快照构建 timing 上报 JSON body
    fun buildTimingJson(bty: BizType, traceId: String, snap: StageTimings): String {
        val root = JSONObject()
        root.put("t1", CacheConfig.getT1())
        root.put("t2", CacheConfig.getT2())

        // t3 is whatever HttpRequestFactory's lookup returns for the URL that BaseUrlHolder
        // resolves.
        val t3 = HttpRequestFactory.instance
            .lookup(BaseUrlHolder.getBaseUrl("https://fp-report.example/data/report")).value()
        root.put("t3", t3)
        root.put("traceId", traceId)

        val timingObj = JSONObject()
        timingObj.put("bty", bty.code())
        timingObj.put("T_API_ENTER", snap.apiEnterTime)
        timingObj.put("T_SDK_INIT", snap.sdkInitTime)
        timingObj.put("T_VIP_INIT", snap.vipInitTime)
        timingObj.put("T_CHANNEL_READY", snap.channelReadyTime)
        // The JSON keys T_REPORT_ENTER through T_NET_DONE take stage4Time through stage8Time in
        // order; renaming either side changes the report format.
        timingObj.put("T_REPORT_ENTER", snap.stage4Time)
        timingObj.put("T_FIELD_DONE", snap.stage5Time)
        timingObj.put("T_JNI_DONE", snap.stage6Time)
        timingObj.put("T_NET_SEND", snap.stage7Time)
        timingObj.put("T_NET_DONE", snap.stage8Time)
        root.put("timing", timingObj)

        val plainJson = root.toString()
        val encodedData = TextEncoder.encrypt(plainJson, CipherKeyHolder.getAesKey())

        // Only the inner JSON is transformed. The envelope stays plain, and its timestamp is taken
        // at build time, separate from the stage times.
        val envelope = JSONObject()
        val content = JSONObject()
        content.put("platform", "android")
        content.put("channel", "wxk")
        content.put("version", "1.3.0.261109")
        content.put("timestamp", System.currentTimeMillis())
        content.put("content", encodedData)
        envelope.put("content", content)

        return envelope.toString()
    }

    // 构建失败时记录日志并返回空字符串
    fun buildFullTimingJson(bty: BizType, traceId: String, snapshot: StageTimings): String {
        // runCatching catches any Throwable, so an empty return means the build failed and the
        // error was logged.
        return runCatching { buildTimingJson(bty, traceId, snapshot) }.getOrElse { e ->
            AcLog.logExceptionWithTag("buildFullTimingJson failed", e)
            ""
        }
    }
}
