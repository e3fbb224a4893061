/*
 * Reports named startup steps both to MonitorLog, as a technical event under a fixed business
 * code, and to AppLog, as one line of text. info, warn and reportFailure all pass through
 * reportStep. Only a non-empty failMsg marks a step as failed; it adds a failMsg field and
 * switches the log to error level. reportStep swallows every Throwable, including failures while
 * formatting or logging.
 */
package com.jalsalia.vswxk.main.ui.util

import app.monitor2.MonitorLog
import com.synerel.sdk.base.utils.AppLog

object StartupTracker {
    private val TAG = StartupTracker::class.java

    /**
     * 上报某个启动步骤（含成功/失败）
     */
    @JvmStatic
    fun reportStep(
        step: String?,
        extras: Map<String, Any?>? = null,
        failMsg: String? = null,
    ) {
        try {
            // A null step name is reported as "unknown" rather than skipped.
            val stepName = step ?: "unknown"
            val extrasStr = formatExtras(extras)

            // ========= 上报监控 =======
            try {
                // Kept in its own try block so a monitoring failure still lets the local log line
                // be written.
                val techMap = HashMap<String, String>()
                techMap["businessCode"] = "app_home_startup_optimization"
                techMap["step"] = stepName
                // Null or empty extras and failure messages are left out of the event rather than
                // sent as empty fields.
                if (!extrasStr.isNullOrEmpty()) techMap["extras"] = extrasStr
                if (!failMsg.isNullOrEmpty()) techMap["failMsg"] = failMsg
                MonitorLog.sendTechnicality(techMap)
            } catch (e: Throwable) {
                // ignore
            }

            // ====== 本地打印 ======
            val msg = StringBuilder()
                .append("step=").append(stepName)
                .apply {
                    if (!extrasStr.isNullOrEmpty()) append(' ').append(extrasStr)
                    if (!failMsg.isNullOrEmpty()) append(" fail=").append(failMsg)
                }
                .toString()

            if (!failMsg.isNullOrEmpty()) {
                AppLog.error(TAG, msg)
            } else {
                AppLog.info(TAG, msg)
            }
        } catch (e: Throwable) {
            // 兜底吞掉异常
        }
    }

    /** A step that went as planned. */
    @JvmStatic
    @JvmOverloads
    fun info(step: String?, extras: Map<String, Any?>? = null) {
        reportStep(step, extras, null)
    }

    /** A step skipped or degraded: reported with its reason among the extras, not as a failure. */
    @JvmStatic
    fun warn(step: String?, extras: Map<String, Any?>?, reason: String?) {
        val merged = LinkedHashMap<String, Any?>()
        extras?.let { merged.putAll(it) }
        // The reason is put after the caller's extras, so it overwrites any "note" extra the
        // caller passed.
        if (!reason.isNullOrEmpty()) merged["note"] = reason
        reportStep(step, merged, null)
    }

    @JvmStatic
    fun reportFailure(step: String?, failMsg: String?) {
        reportStep(step, null, failMsg)
    }

    /**
     * Joins entries in map order and skips empty keys. For example, {a=1, b=null} gives "a=1
     * b=null"; a map whose keys are all empty gives null.
     */
    private fun formatExtras(extras: Map<String, Any?>?): String? {
        if (extras.isNullOrEmpty()) return null
        val sb = StringBuilder()
        for ((k, v) in extras) {
            if (k.isEmpty()) continue
            if (sb.isNotEmpty()) sb.append(' ')
            sb.append(k).append('=').append(v ?: "null")
        }
        return if (sb.isEmpty()) null else sb.toString()
    }
}
