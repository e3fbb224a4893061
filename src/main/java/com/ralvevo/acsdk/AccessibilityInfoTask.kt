/*
 * Returns accessibility info under ConfigKeys.A56, taken from the ac_a11y store entry while it is
 * fresh and rebuilt and stored otherwise.
 */
package com.ralvevo.acsdk

// 无障碍任务
internal class AccessibilityInfoTask(
    private val source: DeviceInfoReporter,
) {

    suspend fun run(): Pair<ConfigKeys, String> {
        val now = System.currentTimeMillis()
        val old = KeyValueStore.getLong("ac_a11y_ts")

        // A stale entry gets its timestamp reset first, so the rebuilt value counts as fresh for
        // the next TTL window.
        val cached = if (now - old <= CacheConfig.cacheTtlMillis) {
            KeyValueStore.getString("ac_a11y")
        } else {
            KeyValueStore.put(now, "ac_a11y_ts")
            null
        }

        val info = cached ?: AccessibilityInfo.buildDeviceInfo().also {
            KeyValueStore.put(it, "ac_a11y")
        }

        return ConfigKeys.A56 to info
    }
}
