/*
 * Classifies the runtime into a SimResult code by running checks in a fixed order and stopping at
 * the first hit: detect reporting 1 (kept as-is), operator name "android" (2),
 * isSuspectEnvironment (3), isSuspectDevice (4), at least five property-probe matches (5),
 * collected suspects (6), otherwise 0. Any throwable anywhere yields SimResult(0, "").
 */
package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope

internal class DeviceClassifierTask {
    suspend operator fun CoroutineScope.invoke(): SimResult {
        return try {
            var result: SimResult? = EnvironmentDetector.detect()
            // A null detect result or one whose code is not 1 is discarded, so the fallback chain
            // below decides.
            if (result?.result != 1) {
                result = null
            }

            if (result == null) {
                val networkOperatorName = TelephonyInfo.getNetworkOperatorName()
                result = if (networkOperatorName.equals("android", ignoreCase = true)) {
                    SimResult(2, "")
                } else if (EnvironmentDetector.isSuspectEnvironment()) {
                    SimResult(3, "")
                } else if (EnvironmentDetector.isSuspectDevice()) {
                    SimResult(4, "")
                } else {
                    // 属性探针命中数达到 5 个即判定
                    val probesMatched = try {
                        var matched = 0
                        for (probe in EnvironmentDetector.propertyProbes) {
                            val value = SystemProps.get(probe.key, "")
                            if (value.isNotEmpty()) {
                                val expected = probe.expected
                                // A probe counts only when its property is non-empty. It also
                                // needs a null expected or a value containing expected, so four
                                // matches give false and five give true.
                                if (expected == null || value.contains(expected)) {
                                    matched++
                                }
                            }
                        }
                        matched >= 5
                    } catch (e: Exception) {
                        AcLog.logException(e)
                        false
                    }
                    if (probesMatched) {
                        SimResult(5, "")
                    } else {
                        val logBuffer = LogBuffer()
                        if (EnvironmentDetector.collectSuspects(logBuffer)) {
                            val stringBuilder = logBuffer.buffer.takeIf { it.isNotEmpty() }
                            if (stringBuilder != null) {
                                // A trailing separator is dropped, turning "a,b," into "a,b" for
                                // the code-6 detail string.
                                if (stringBuilder.endsWith(",")) {
                                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                                }
                                SimResult(6, stringBuilder.toString())
                            } else {
                                // Code 6 is still returned when collectSuspects reports a hit but
                                // wrote nothing to the buffer.
                                SimResult(6, "")
                            }
                        } else {
                            SimResult(0, "")
                        }
                    }
                }
            }
            result
        } catch (t: Throwable) {
            AcLog.logException(t)
            SimResult(0, "")
        }
    }
}
