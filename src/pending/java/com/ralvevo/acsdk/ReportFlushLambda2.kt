package com.ralvevo.acsdk

import android.util.Log

internal class ReportFlushLambda2 {
  suspend operator fun invoke() {
    // Only one flush runs at a time. A caller that loses the compareAndSet returns at once.
    if (!(EventReporter.Companion.started.compareAndSet(false, true))) {
      if (AcLog.enabled) {
        val tag = "AcSdkLog-report".takeUnless { it.isBlank() } ?: "AcSdkLog"
        val message = "fb_skip in_flight".takeUnless { it.isBlank() } ?: "[null or empty]"
        Log.i(tag, message)
      }
      return
    }
    try {
      EventReporter.Companion.flushEvents(sendFn = { payload, retryIndex ->
        EventReporter.Companion.sendReport(
          payload = payload,
          retryIndex = retryIndex
        )
      })
    } catch (throwable: Throwable) {
      AcLog.logException(throwable)
    } finally {
      // Always cleared, even after an exception, so a failed flush does not block later ones.
      EventReporter.Companion.started.set(false)
    }
  }
}
