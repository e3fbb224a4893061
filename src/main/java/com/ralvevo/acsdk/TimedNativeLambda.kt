/*
 * Runs DeviceInfo2.probeDevice under runCatching and measures thread CPU milliseconds around it.
 * Returns the Result and duration under key a275.
 */
package com.ralvevo.acsdk

import android.os.SystemClock

/** 在当前线程计时执行 a275 采集，返回结果与耗时。 */
internal class TimedNativeLambda {
  suspend operator fun invoke(): TimedResult {
    val startMs = SystemClock.currentThreadTimeMillis()
    val runCatching = runCatching { DeviceInfo2.probeDevice() }

    val durationMs = SystemClock.currentThreadTimeMillis() - startMs
    return TimedResult(
      value = runCatching,
      durationMs = durationMs,
      callKey = "a275"
    )
  }
}
