/*
 * Runs one event flush at a time. Only the caller whose compareAndSet succeeds on
 * EventReporter.started proceeds, and any other caller logs and returns. The flag is reset in
 * finally, even when flushing throws.
 */
package com.ralvevo.acsdk

import android.util.Log

internal class ReportFlushLambda2 {
  suspend operator fun invoke() {
    if (!(EventReporter.started.compareAndSet(false, true))) {
      if (AcLog.enabled) {
        val tag = "AcSdkLog-report".takeUnless { it.isBlank() } ?: "AcSdkLog"
        val message = "fb_skip in_flight".takeUnless { it.isBlank() } ?: "[null or empty]"
        Log.i(tag, message)
      }
      return
    }
    try {
      EventReporter.flushEvents({ payload, retryIndex ->
        EventReporter.sendReport(
          payload = payload,
          count = retryIndex
        )
      })
    } catch (throwable: Throwable) {
      AcLog.logException(throwable)
    } finally {
      EventReporter.started.set(false)
    }
  }
}
