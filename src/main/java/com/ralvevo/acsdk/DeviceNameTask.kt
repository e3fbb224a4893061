/*
 * Produces the device name tagged a57, along with its thread CPU cost. The name is cached in
 * KeyValueStore for CacheConfig.cacheTtlMillis. Any exception, including one from the store, is
 * captured in the Result instead of propagating.
 */
package com.ralvevo.acsdk

import android.os.SystemClock

// 设备名任务：读缓存/写缓存/生成设备名
internal class DeviceNameTask(
    private val owner: DeviceInfoReporter,
) {

    suspend fun run(): TimedResult {
        val start = SystemClock.currentThreadTimeMillis()
        val value = runCatching {
            val now = System.currentTimeMillis()
            val old = KeyValueStore.getLong("ac_device_name_ts")
            // Only an entry strictly older than the TTL is stale, whereas AccessibilityInfoTask
            // treats exactly-TTL entries as fresh.
            val fromCache = if (now - old > CacheConfig.cacheTtlMillis) {
                KeyValueStore.put(now, "ac_device_name_ts")
                null
            } else {
                KeyValueStore.getString("ac_device_name")
            }
            val finalValue = fromCache ?: DeviceInfo2.buildDeviceName().also {
                KeyValueStore.put(it, "ac_device_name")
            }
            finalValue
        }
        val costMs = SystemClock.currentThreadTimeMillis() - start
        return TimedResult(value, costMs, "a57")
    }
}
