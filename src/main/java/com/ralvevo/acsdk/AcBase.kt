/*
 * Gives the SDK its shared entry logic. Constructing it loads the native library. The device-id
 * lookup prefers a cached id and returns a constant literal when it has no context or when any
 * error is thrown. Initialization is guarded against repeated and concurrent calls. Background
 * work runs as coroutines on updateScope or netV1Scope, and each failure is logged through AcLog
 * instead of being thrown.
 */
package com.ralvevo.acsdk

import android.content.Context
import android.util.Log

open class AcBase {
    /**
     * Read here to skip a repeat init and to gate reReportBase; this class never sets it, but
     * initSdk receives the instance as this@AcBase.
     */
    var isInit = false

    /**
     * Uses the reporter's app context when context is null. It then initializes the reporter, may
     * start a fingerprint retry, and runs the cross-day check. Finally it returns the cached id,
     * or the id from DeviceInfo2 when the cache holds nothing.
     */
    fun getAcDeviceIdBase(context: Context?, params: Map<String, String>?): String {
        return try {
            val ctx = context ?: AcSdkReporter.getAppContext()
            if (ctx != null) {
                AcSdkReporter.initSdk(ctx)

                // 检查是否需要触发指纹重试
                if (FingerprintRetryThrottle.shouldRetryFingerprint(AcSdkReporter.initState.get())) {
                    if (AcLog.enabled) {
                        val tag = "AcSdkLog-biz".takeIf { it.isNotBlank() } ?: "AcSdkLog"
                        val message = "fp_retry_trigger getDeviceId".takeIf { it.isNotBlank() } ?: "[null or empty]"
                        Log.i(tag, message)
                    }
                    // The retry runs asynchronously so the id is returned without waiting. The
                    // outer try does not reach exceptions inside the coroutine, hence the inner
                    // catch.
                    updateScope.launch {
                        try {
                            AcSdkReporter.runSuspendReport(BizType.FP_RETRY)
                        } catch (se: Throwable) {
                            AcLog.logException(se)
                        }
                    }
                }

                CrossDayMonitor.checkCrossDay()

                // An empty cached string counts as absent, so DeviceInfo2 is asked instead.
                val cachedDeviceId = CacheConfig.getCachedDeviceId().takeIf { it.isNotEmpty() }
                cachedDeviceId ?: DeviceInfo2.getDeviceId()
            } else {
                "a2025090316550205679cccbd3637f62f20f8c36e0e1558a0701f1d457f32cf6891a07794e26e9199c016"
            }
        } catch (e: Throwable) {
            AcLog.logException(e)
            // 降级为固定 id
            "a2025090316550205679cccbd3637f62f20f8c36e0e1558a0701f1d457f32cf6891a07794e26e9199c016"
        }
    }

    fun initAcSdkBase(
        context: Context?,
        params: AcSdk.Params?,
        call: (String) -> Unit = { _ -> }
    ) {
        // 记录 T_API_ENTER 阶段时间
        if (TimingReportBuilder.keyStages.contains(InitStage.T_API_ENTER)) {
            // putIfAbsent keeps the first entry time, so a later call does not overwrite it.
            TimingReportBuilder.stageTimes.putIfAbsent(InitStage.T_API_ENTER, System.currentTimeMillis())
        }
        // A null context reports an error message through call and returns before any init work.
        val ctx = context ?: run {
            call("传入的上下文为空")
            return
        }
        if (isInit) {
            if (AcLog.enabled) {
                val tag = "AcSdkLog-biz".takeIf { it.isNotBlank() } ?: "AcSdkLog"
                val message = "init_skip already_done".takeIf { it.isNotBlank() } ?: "[null or empty]"
                Log.i(tag, message)
            }
            return
        }
        try {
            // Outside the main process only the reporter is initialized; the full initSdk is
            // skipped.
            if (!ProcessChecker.isMainProcess(ctx)) {
                AcSdkReporter.initSdk(ctx)
                return
            }
            val job = netV1Scope.launchSafeOnce(
                block = { initSdk(ctx, params, this@AcBase) }
            )
            // A null job is logged as an init already in progress, so a second call does not start
            // another one.
            if (job == null) {
                if (AcLog.enabled) {
                    val tag = "AcSdkLog-biz".takeIf { it.isNotBlank() } ?: "AcSdkLog"
                    val message = "init_skip in_progress".takeIf { it.isNotBlank() } ?: "[null or empty]"
                    Log.i(tag, message)
                }
            }
        } catch (e: Throwable) {
            AcLog.logException(e)
        }
    }

    fun reReportBase(params: Map<String, String>?) {
        try {
            // Runs only after init and with a non-empty map. The params are saved to CacheConfig
            // before ReReportTrigger is launched.
            params?.takeIf { isInit && it.isNotEmpty() }?.let {
                CacheConfig.saveParams(it)
                updateScope.launchSafeOnce(
                    block = { ReReportTrigger().run() }
                )
            }
        } catch (e: Throwable) {
            AcLog.logException(e)
        }
    }

    init {
        try {
            // A load failure is only logged, so the object is still constructed.
            System.loadLibrary("acsdk")
        } catch (e: Throwable) {
            AcLog.logException(e)
        }
    }
}
