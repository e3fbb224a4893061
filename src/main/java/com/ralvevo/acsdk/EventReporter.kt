/*
 * Queues report events and, on a timed loop or an explicit flush, turns the whole queue into one
 * encrypted JSON body for posting. setReportPeriod and startReporting keep one loop job in
 * reportJob, and a period of -2 clears the queue and stops the loop. flushEvents throttles on
 * lastReportMillis and the stored period and empties the queue first. It then passes the body to a
 * callback. sendReport posts a body and only logs a failure, so a failed batch is not re-queued.
 */
package com.ralvevo.acsdk

import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

internal object EventReporter {
    val pendingEvents = CopyOnWriteArrayList<AcSdkReportEvent>()
    val started = AtomicBoolean(false)
    /**
     * Zero means nothing has been sent yet, which lets the first flush pass the throttle.
     */
    @Volatile
    var lastReportMillis: Long = 0L
    var reportJob: Job? = null

    fun setReportPeriod(seconds: Int) {
        CacheConfig.setReportPeriod(seconds)
        AcLog.logInfo("AcSdkLog-report", "fb_period=$seconds")
        // Any other value starts a loop only when none exists; it does not restart a running one.
        if (seconds == -2) {
            pendingEvents.clear()
            reportJob?.cancel()
            reportJob = null
        } else if (reportJob == null) {
            reportJob = CoroutineDispatchers.workScope.launch { ReportLoopCoroutine.run() }
        }
    }

    fun startReporting() {
        val period = CacheConfig.reportPeriod()
        if (period == -2) {
            AcLog.logInfo("AcSdkLog-report", "fb_disabled")
            pendingEvents.clear()
            return
        }
        AcLog.logInfo("AcSdkLog-report", "fb_start bg=$period")
        if (CacheConfig.reportPeriod() != -2) {
            CoroutineDispatchers.workScope.launch { ReportFlushLambda2()() }
        }
        // Cancel before relaunching so that repeated starts leave a single loop.
        reportJob?.cancel()
        reportJob = null
        reportJob = CoroutineDispatchers.workScope.launch { ReportLoopCoroutine.run() }
    }

    fun flushEvents(onFlush: (payload: String, count: Int) -> Unit) {
        try {
            val period = CacheConfig.reportPeriod()
            // Sends when the period is zero or negative, on the first send, or once period seconds
            // have passed; for example, with a period of 30 and a send 20 s ago, it waits.
            if (period == 0 ||
                period <= 0 ||
                lastReportMillis == 0L ||
                System.currentTimeMillis() - lastReportMillis >= period * 1000L
            ) {
                if (pendingEvents.isEmpty()) return
                val batch = pendingEvents.toList()
                pendingEvents.clear()
                if (batch.isEmpty()) return
                // Stamped before the payload is built, so a build that throws still delays the
                // next flush.
                lastReportMillis = System.currentTimeMillis()
                val payload = buildPayload(batch)
                AcLog.logInfo("AcSdkLog-report", "fb_send events=${batch.size} body_len=${payload.length}")
                onFlush(payload, batch.size)
            }
        } catch (e: Throwable) {
            AcLog.logException(e)
        }
    }

    fun buildPayload(events: List<AcSdkReportEvent>): String {
        val eventArray = JSONArray().apply {
            events.forEach { event ->
                put(event.toJson())
            }
        }
        val contentObj = JSONObject().apply {
            put("events", eventArray)
            put("t1", CacheConfig.t1Value())
            put("t2", CacheConfig.t2Value())
            val t3 = HttpRequestFactory.instance.lookup(BaseUrlHolder.getBaseUrl("https://report.example/data/report")).value()
            put("t3", t3)
        }
        // Only the inner object is encrypted; the platform, version and timestamp in the wrapper
        // stay plain.
        val encrypted = TextEncoder.encrypt(contentObj.toString(), CipherKeyHolder.aesKey)
        return JSONObject().apply {
            put(
                "content",
                JSONObject().apply {
                    put("platform", "android")
                    put("channel", "wxk")
                    put("version", "1.3.0.261109")
                    put("timestamp", System.currentTimeMillis())
                    put("content", encrypted)
                }
            )
        }.toString()
    }

    fun sendReport(payload: String, count: Int) {
        runCatching {
            HttpReportClient.postJson("https://report.example/data/report", payload)
        }.onSuccess {
            // flushEvents already took the batch off the queue; events added since then wait for
            // the next send.
            AcLog.logInfo("AcSdkLog-report", "fb_done events=$count")
        }.onFailure { error ->
            AcLog.logTagged("AcSdkLog-report", "fb_fail events=$count err=${error.message}")
        }
    }
}
