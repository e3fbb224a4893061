/*
 * Writes tagged logcat messages only while the shared enabled flag is on, turning a null or blank
 * message into a fixed marker and a blank tag into the default tag. Exception calls also queue a
 * short error event, even with logging off, and setEnabled passes the switch to the native layer.
 */
package com.ralvevo.acsdk

import android.util.Log
import com.ralvevo.acsdk.helper.JniH

object AcLog {

    @Volatile
    @JvmField
    var enabled: Boolean = false

    private fun describeMessage(msg: String?): String {
        return if (msg.isNullOrBlank()) {
            "[null or empty]"
        } else {
            msg
        }
    }

    private fun tagOf(classOrTag: Any): String {
        val v = classOrTag.toString()
        // A blank toString falls back to AcSdkLog.
        return if (v.isNotBlank()) v else "AcSdkLog"
    }

    @JvmStatic
    fun logError(msg: String?) {
        logTagged("AcSdkLog", msg)
    }

    fun logTagged(tag: Any, msg: String?) {
        if (!enabled) return
        val content = describeMessage(msg)
        Log.e(tagOf(tag), content)
    }

    @JvmStatic
    fun logInfo(classOrTag: Any, msg: String?) {
        if (!enabled) return
        val content = describeMessage(msg)
        Log.i(tagOf(classOrTag), content)
    }

    fun logWarn(classOrTag: Any, msg: String?) {
        if (!enabled) return
        val content = describeMessage(msg)
        Log.w(tagOf(classOrTag), content)
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        reportError(null, throwable)
        if (!enabled) return
        Log.e("AcSdkLog", Log.getStackTraceString(throwable))
    }

    fun logExceptionWithTag(msg: String?, throwable: Throwable) {
        reportError(msg, throwable)
        if (!enabled) return
        val content = describeMessage(msg)
        Log.e(
            tagOf("AcSdkLog"),
            buildString {
                append(content)
                append('\n')
                append(Log.getStackTraceString(throwable))
            }
        )
    }

    // Switches logging on or off here and in the native layer.
    fun setEnabled(value: Boolean) {
        enabled = value
        // A native failure is swallowed, leaving the Kotlin flag set anyway.
        runCatching { JniH.setLogConfig(value) }
        if (value) logInfo("AcSdkLog-biz", "diag on kotlin+native")
    }

    // Sends a short summary (cause, message, top six frames) of the error on the field scope.
    private fun reportError(msg: String?, throwable: Throwable) {
        runCatching {
            val frames = throwable.stackTrace
            // With three frames topSix is 3, and commas follow only the first two.
            val topSix = minOf(6, frames.size)

            val payload = StringBuilder().apply {
                append("Cas:").append(throwable.cause?.toString().orEmpty())
                // The throwable's own message wins; msg is used only when that is null.
                append("&Msg:").append(throwable.message ?: msg?.toString().orEmpty())
                append("&Tac:")
                for (i in 0 until topSix) {
                    append(frames[i].toString())
                    if (i < topSix - 1) {
                        append(',')
                    }
                }
            }.toString()

            // Added asynchronously on the field scope, so it may land after this method returns;
            // failures here are dropped by runCatching.
            CoroutineDispatchers.getFieldScope().launch { EventReporter.pendingEvents.add(AcSdkReportEvent("error", payload)) }
        }
    }

}
