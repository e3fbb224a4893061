/*
 * Runs SDK startup and the token report cycle. initSdk records the start time and context, then
 * initMmkv sets up MMKV once under a lock. initVip moves initState from 0 to 1 and starts
 * fingerprint collection and event reporting; handleReportResponse moves it to 2 after a
 * qualifying successful report. Triggers that arrive before onInitComplete are parked in
 * deferredTrigger and launched once sdkReady flips. Requests are signed by signParams and posted
 * by sendRequest, and responses are parsed into CacheConfig; failures clear the token and record a
 * reason with setLastResult.
 */
package com.ralvevo.acsdk

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.ralvevo.acsdk.helper.JniH
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AcSdkReporter {

    /**
     * Lifecycle counter: 0 before initVip, 1 once initVip claims init, 2 after a successful report
     * for a BizType whose needsFlush() is true; each step uses compareAndSet, so each happens at
     * most once.
     */
    val initState = AtomicInteger(0)
    /**
     * Set true by the report that startTimedReport admits; while it stays true, later reportNow
     * calls are skipped, and nothing in this object sets it back to false.
     */
    val reporting = AtomicBoolean(false)

    /**
     * Set when flushOrDefer runs before sdkReady; whichever of onInitComplete or flushOrDefer
     * first swaps it back to false launches the single deferred idleWaitLambda.
     */
    val deferredTrigger = AtomicBoolean(false)
    val sdkReady = AtomicBoolean(false)

    /**
     * Volatile so the unlocked fast-path check in initMmkv sees a write made inside initLock by
     * another thread.
     */
    @Volatile var initialized = false
    val initLock = Any()

    /**
     * Weak so this singleton does not keep the context reachable; getAppContext returns null
     * before initSdk or after the referent is cleared.
     */
    var appContextRef: WeakReference<Context>? = null

    // Info log guarded by the logging switch; blank tags and messages fall back to placeholders
    private fun logI(tag: String, msg: String) {
        if (AcLog.enabled) {
            val resolvedTag = tag.takeIf { it.isNotBlank() } ?: "AcSdkLog"
            val resolvedMsg = msg.takeIf { it.isNotBlank() } ?: "[null or empty]"
            Log.i(resolvedTag, resolvedMsg)
        }
    }

    // ── Init flow ──────────────────────────────────────────────────────────────

    fun initSdk(context: Context) {
        try {
            // Keeps the earliest start time: a later initSdk call leaves a non-zero value
            // untouched.
            if (LaunchTimes.startMillis == 0L) {
                LaunchTimes.startMillis = System.currentTimeMillis()
            }
            // Stage times are recorded only for stages listed in keyStages, and putIfAbsent keeps
            // the first timestamp if init runs more than once.
            if (TimingReportBuilder.keyStages.contains(InitStage.T_SDK_INIT)) {
                TimingReportBuilder.stageTimes.putIfAbsent(InitStage.T_SDK_INIT, System.currentTimeMillis())
            }

            // Prefers the application context so no Activity is held, and falls back to the given
            // context when applicationContext is null.
            val appCtx = context.applicationContext ?: context
            appContextRef = WeakReference(appCtx)

            initMmkv(context)
        } catch (t: Throwable) {
            AcLog.logException(t)
        }
    }

    fun initMmkv(context: Context) {
        if (initialized) return
        // Double-checked locking: the outer check skips the lock after success, and the inner
        // check stops a thread that waited on the lock from initializing a second time.
        synchronized(initLock) {
            if (initialized) return@synchronized
            try {
                MMKV.initialize(context)
                MmkvSetup.setup()
                // Set only after MMKV.initialize and MmkvSetup.setup both return, so a failure
                // there leaves it false and a later call retries.
                initialized = true

                // Post-init setup: ensure IAID exists, reset WKC in the main process or before the build timestamp
                IdGenerator.getOrCreateId("ac_custom_iaid")
                val isMain = ProcessChecker.isMainProcess(context)
                // In the main process WKC is always reset; elsewhere it is reset only while the
                // clock reads earlier than the stored ac_wkc_build_ts value.
                val clearWkc = isMain || System.currentTimeMillis() < KeyValueStore.getLong("ac_wkc_build_ts")
                if (clearWkc) {
                    // The separate catch keeps a failed reset from reaching the outer handler, so
                    // the success log below still runs.
                    try { KeyValueStore.put("", "ac_wkc") } catch (t: Throwable) { AcLog.logException(t) }
                }
                logI("AcSdkLog-biz", "mmkv_init ok")
            } catch (t: Throwable) {
                AcLog.logExceptionWithTag("MMKV Initialize Failed", t)
            }
        }
    }

    @JvmStatic
    fun getAppContext(): Context? = appContextRef?.get()

    fun initVip() {
        try {
            // Only the first caller moves initState from 0 to 1; any later call, including one
            // after a report has pushed it to 2, logs a skip and returns.
            if (!initState.compareAndSet(0, 1)) {
                logI("AcSdkLog-biz", "init_vip_skip")
                return
            }
            if (TimingReportBuilder.keyStages.contains(InitStage.T_VIP_INIT)) {
                TimingReportBuilder.stageTimes.putIfAbsent(InitStage.T_VIP_INIT, System.currentTimeMillis())
            }

            // Launch async collection (non-blocking)
            FingerprintRetryThrottle.startTimeMs = System.currentTimeMillis()
            // Collection is launched on workScope and not awaited, so the steps below run while it
            // may still be in progress.
            CoroutineDispatchers.workScope.launch { FingerprintCollector.collect() }

            CrossDayMonitor.enabled = true
            EventReporter.startReporting()
            BuildLogger.logBuildStart()

            if (TimingReportBuilder.keyStages.contains(InitStage.T_CHANNEL_READY)) {
                TimingReportBuilder.stageTimes.putIfAbsent(InitStage.T_CHANNEL_READY, System.currentTimeMillis())
            }
            logI("AcSdkLog-biz", "init_vip_ok")
        } catch (t: Throwable) {
            AcLog.logException(t)
        }
    }

    fun onInitComplete() {
        // compareAndSet limits the deferred launch to one, even if onInitComplete is called
        // repeatedly.
        if (sdkReady.compareAndSet(false, true)) {
            if (deferredTrigger.compareAndSet(true, false)) {
                logI("AcSdkLog-s", "fd_trigger_more_after_init")
                CoroutineDispatchers.updateDispatcher.value.launch { idleWaitLambda() }
            }
        }
    }

    // ── Trigger entry ─────────────────────────────────────────────────────────

    fun flushOrDefer() {
        // Once ready, each call launches its own idleWaitLambda; before readiness, repeated calls
        // only set the flag, so they collapse into one later launch.
        if (sdkReady.get()) {
            logI("AcSdkLog-s", "fd_trigger_more_immediate")
            CoroutineDispatchers.updateDispatcher.value.launch { idleWaitLambda() }
        } else {
            logI("AcSdkLog-s", "fd_trigger_more_deferred")
            deferredTrigger.set(true)
            // Re-check after setting the flag: if onInitComplete flipped sdkReady in between, it
            // may have read the flag while it was still false, so this side claims it instead; the
            // shared compareAndSet lets only one side launch.
            if (sdkReady.get() && deferredTrigger.compareAndSet(true, false)) {
                CoroutineDispatchers.updateDispatcher.value.launch { idleWaitLambda() }
            }
        }
    }

    fun reportNow(bty: BizType, traceId: String, lt: StageTimings) {
        startTimedReport(bty, traceId, lt)
    }

    private fun startTimedReport(bty: BizType, traceId: String, lt: StageTimings) {
        // Admits one timing report at a time; a call made while reporting is true logs and
        // returns, and its timings are dropped.
        if (!reporting.compareAndSet(false, true)) {
            AcLog.logInfo("AcSdkLog-report", "timing_skip traceId=$traceId")
            return
        }
        AcLog.logInfo("AcSdkLog-report", "timing_enter bty=$bty traceId=$traceId")

        CoroutineDispatchers.workScope.launch { timingReportLambda(bty, traceId, lt) }
    }

    suspend fun runSuspendReport(bty: BizType) {
        // Runs reportSender on the IO dispatcher; the caller suspends until it finishes.
        withContext(Dispatchers.IO) { reportSender(bty) }
    }

    // ── Network report ─────────────────────────────────────────────────────────

    fun bindAppContext() {
        // Hands EventReporter.sendReport to flushEvents as the callback that receives a payload
        // and its count.
        EventReporter.flushEvents { payload, count -> EventReporter.sendReport(payload, count) }
    }

    /**
     * Launch network request in background.
     */
    fun launchNetReport(body: String, bty: BizType, traceId: String, lt: StageTimings) {
        AcLog.logInfo("AcSdkLog-v1", "net_launch bty=$bty traceId=$traceId")
        // VM reports run on workScope; every other BizType runs on initDispatcher.
        val dispatcher = if (bty == BizType.VM) {
            CoroutineDispatchers.workScope
        } else {
            CoroutineDispatchers.initDispatcher.value
        }
        dispatcher.launch { netRequestLambda(body, bty, traceId, lt) }
    }

    fun sendRequest(bty: BizType, body: String, traceId: String): String {
        AcLog.logInfo("AcSdkLog-v1", "net_req bty=$bty traceId=$traceId host=${CacheConfig.getHost()}")
        return try {
            HttpReportClient.postJson(CacheConfig.getHost(), body, traceId = traceId)
        } catch (t: Throwable) {
            AcLog.logTagged("AcSdkLog-v1", "net_req_fail bty=$bty traceId=$traceId err=${t.message}")
            AcLog.logException(t)
            // A null or empty message skips this step; otherwise the URL-encoded message is stored
            // as the last result and the token is cleared before rethrowing, e.g. "connect timed
            // out" is stored as "connect+timed+out".
            t.message?.takeIf { it.isNotEmpty() }?.let {
                CacheConfig.setLastResult(URLEncoder.encode(it, "utf-8"))
                CacheConfig.clearToken()
            }
            throw t
        }
    }

    /**
     * Sign params using JNI x() after adding uuid (read from WKC) and boot timestamp.
     * Falls back to the default value when the flag is on or signing fails.
     */
    fun signParams(params: Map<String, String>): String {
        // While flag f2 is on, signing is skipped and the fixed fallback value is returned.
        if (CacheConfig.isFlagOn("f2")) return "P8kezMBDgcoA0SiewieUa80qwcQp90"
        return try {
            val withBiz = params.toMutableMap().apply {
                put("uuid", KeyValueStore.getString("ac_wkc", ""))
                put(
                    "boot_timestamp",
                    (System.currentTimeMillis() - SystemClock.elapsedRealtime()).toString().take(10)
                )
            }
            val signed = try {
                // A throw or a non-String result from the native call becomes null, and the
                // fallback value is then returned.
                JniH.x(4, null, 0L, withBiz) as? String
            } catch (t: Throwable) {
                null
            }
            signed ?: "P8kezMBDgcoA0SiewieUa80qwcQp90"
        } catch (t: Throwable) {
            "P8kezMBDgcoA0SiewieUa80qwcQp90"
        }
    }

    /**
     * Parse server JSON response, extract and cache token.
     * Returns true on success.
     */
    fun handleReportResponse(bty: BizType, traceId: String, resp: String): Boolean {
        // success becomes true only for code 200 with a non-empty token that DigitsValidator
        // accepts. Every other path clears the token and records a reason, except an invalid
        // token, which is only logged.
        var success = false
        var code = -1
        var token = ""
        if (resp.isNotEmpty()) {
            try {
                val jsonObj = JSONObject(resp)
                code = jsonObj.optInt("code")
                val msg = jsonObj.optString("message")
                // A missing or empty data field leaves token empty, so a 200 response then takes
                // the empty-token branch.
                val data = jsonObj.optString("data").ifEmpty { null }

                data?.let {
                    // data is itself a JSON string; if it fails to parse, the outer catch treats
                    // the whole response as a parse error.
                    val dataObj = JSONObject(it)
                    dataObj.optString("ext")
                    // The session key and channel token are saved before code is checked, so they
                    // are stored whatever the code is.
                    CacheConfig.saveSessionKey(dataObj.optString("c"))
                    token = dataObj.optString("t")
                    val ch = dataObj.optString("ch")
                    if (ch.isNotEmpty() && token.isNotEmpty()) {
                        CacheConfig.saveChannelToken(ch, token)
                    }
                }

                when (code) {
                    200 -> {
                        if (token.isEmpty()) {
                            AcLog.logWarn("AcSdkLog-v1", "wtk_empty bty=$bty traceId=$traceId code=$code")
                            CacheConfig.clearToken()
                            CacheConfig.setLastResult("t is Empty")
                        } else {
                            // commitPending and markValid run for any non-empty token, including
                            // one that then fails validation.
                            CacheConfig.commitPending()
                            CacheConfig.markValid()
                            if (DigitsValidator.isValid(token)) {
                                CacheConfig.storeToken(token)
                                success = true
                            } else {
                                AcLog.logWarn("AcSdkLog-v1", "wtk_invalid bty=$bty traceId=$traceId len=${token.length}")
                            }
                        }
                    }
                    else -> {
                        AcLog.logWarn("AcSdkLog-v1", "api_err bty=$bty traceId=$traceId code=$code msg=$msg")
                        CacheConfig.clearToken()
                        CacheConfig.setLastResult("code->$code, msg->${msg}")
                    }
                }
            } catch (t: Throwable) {
                AcLog.logTagged("AcSdkLog-v1", "parse_fail bty=$bty traceId=$traceId err=${t.message}")
                AcLog.logException(t)
                CacheConfig.clearToken()
                CacheConfig.setLastResult("parse error: ${t.message}")
            }
        } else {
            AcLog.logWarn("AcSdkLog-v1", "response_empty bty=$bty traceId=$traceId")
            CacheConfig.clearToken()
            CacheConfig.setLastResult("response empty")
        }
        AcLog.logInfo("AcSdkLog-v1", "report_done bty=$bty traceId=$traceId code=$code success=$success wtk_len=${token.length}")
        // Moves initState from 1 to 2 only on success for a BizType needing flush; at state 0,
        // before initVip has run, nothing changes.
        if (success && bty.needsFlush()) {
            initState.compareAndSet(1, 2)
        }
        return success
    }
}
