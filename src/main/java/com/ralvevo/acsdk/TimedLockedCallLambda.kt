/*
 * Times DeviceInfoReporter.buildDeviceInfo with thread CPU time, so time spent blocked or
 * suspended is not counted. Returns its Result, value or caught exception, under key a000.
 */
package com.ralvevo.acsdk

import android.os.SystemClock

/** 在当前线程计时执行 a000 采集，返回结果与耗时。 */
internal class TimedLockedCallLambda(
  val owner: DeviceInfoReporter,
) {
  suspend operator fun invoke(): TimedResult {
    val startMs = SystemClock.currentThreadTimeMillis()
    val runCatching = runCatching {
      DeviceInfoReporter.buildDeviceInfo()
    }

    val durationMs = SystemClock.currentThreadTimeMillis() - startMs
    return TimedResult(
      value = runCatching,
      durationMs = durationMs,
      callKey = "a000"
    )
  }
}
