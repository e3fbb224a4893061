package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope

/**
 * Builds the wake key through the native bridge for the install id, then records it and the
 * build time. The constructor argument is the unused continuation of the Java call site.
 */
internal class WakeKeyBuildTask(@Suppress("UNUSED_PARAMETER") completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val wakeKey = JniBridgeLock.jniCallString(IdGenerator.getOrCreateId("ac_custom_iaid"))
            if (wakeKey.isNullOrEmpty()) {
                AcLog.logInfo("AcSdkLog-biz", "wkc_build_empty")
                return
            }
            WakeKeyRecorder.recordWakeKey(wakeKey)
            WakeKeyRecorder.recordBuildTimestamp(System.currentTimeMillis())
            AcLog.logInfo("AcSdkLog-biz", "wkc_build_ok")
        } catch (t: Throwable) {
            AcLog.logException(t)
        }
    }
}
