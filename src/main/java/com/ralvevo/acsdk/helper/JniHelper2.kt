/*
 * Backs the external functions with Kotlin-side data. collect maps a field name to a device or
 * environment string, and getters and setters keep two cached ids in KeyValueStore under a shared
 * TTL. The cache window is started by an expiring read, not by a write.
 */
package com.ralvevo.acsdk.helper

import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import com.ralvevo.acsdk.AcSdkReporter
import com.ralvevo.acsdk.CacheConfig
import com.ralvevo.acsdk.EnvironmentInspector
import com.ralvevo.acsdk.KeyValueStore

object JniH {

    /**
     * 按字段名采集设备信息，未知字段返回空串
     */
    @JvmStatic
    fun collect(field: String): String {
        return when (field) {
            "manufacturer" -> Build.MANUFACTURER ?: ""
            "files_dir" -> AcSdkReporter.getAppContext()?.filesDir?.absolutePath ?: ""
            "test_keys" -> if (Build.TAGS?.contains("test-keys") == true) "1" else "0"
            "virtual_cnt" -> {
                // A cached count is used first; only when it is null does detection run under
                // EnvironmentInspector.lock.
                val count = EnvironmentInspector.cachedVirtualCount
                    ?: synchronized(EnvironmentInspector.lock) { EnvironmentInspector.detectVirtualCount() }
                count.toString()
            }
            "app_uid" -> android.os.Process.myUid().toString()
            "model" -> Build.MODEL ?: ""
            "sim_feat" -> getHardwareFeatures()
            "hook_stack" -> runCatching { if (EnvironmentInspector.isXposedHooked()) 1 else 0 }.getOrDefault(0).toString()
            "boottime" -> (System.currentTimeMillis() - SystemClock.elapsedRealtime()).toString()
            else -> ""
        }
    }

    /**
     * 获取 IAID 缓存，过期时刷新时间戳并返回 null
     */
    fun getIAID(): String? {
        val currentTime = System.currentTimeMillis()
        val lastCacheTime = KeyValueStore.getLong("ac_iaid_ts")
        // For example, with a stored timestamp of 1000, now 5000 and a TTL of 3000, the duration
        // is 4000, so the timestamp becomes 5000 and null is returned. Calls over the next 3000 ms
        // return the stored id.
        val duration = currentTime - lastCacheTime

        // The comparison is strict, so a duration exactly equal to the TTL still returns the
        // cached value.
        return if (duration > CacheConfig.cacheTtlMillis) {
            KeyValueStore.put(currentTime, "ac_iaid_ts")
            null
        } else {
            KeyValueStore.getString("ac_iaid")
        }
    }

    /**
     * 记录 IAID
     */
    fun setIAID(cStr: String) {
        // Only the value is written here; ac_iaid_ts is left as it was.
        KeyValueStore.put(cStr, "ac_iaid")
    }

    /**
     * 获取 DRM ID 缓存，过期时刷新时间戳并返回 null
     */
    fun getDrmId(): String? {
        val currentTime = System.currentTimeMillis()
        val lastCacheTime = KeyValueStore.getLong("ac_drmid_ts")
        val duration = currentTime - lastCacheTime

        // This follows the same TTL rule as getIAID, using the ac_drmid keys.
        return if (duration > CacheConfig.cacheTtlMillis) {
            KeyValueStore.put(currentTime, "ac_drmid_ts")
            null
        } else {
            KeyValueStore.getString("ac_drmid")
        }
    }

    /**
     * 记录 DRM ID
     */
    fun setDrmId(cStr: String) {
        // Only the value is written here; ac_drmid_ts is left as it was.
        KeyValueStore.put(cStr, "ac_drmid")
    }

    /**
     * 获取硬件特征
     */
    private fun getHardwareFeatures(): String {
        val c = AcSdkReporter.getAppContext()
        val pm = c?.packageManager
        // With no context or PackageManager the result is empty. Otherwise it is three flags in
        // the order camera, flash, bluetooth, for example "1,0,1".
        return if (pm != null) {
            val cam = if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) "1" else "0"
            val flash = if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) "1" else "0"
            val bt = if(pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) "1" else "0"
            "$cam,$flash,$bt"
        } else {
            ""
        }
    }

    /**
     * 获取自定义 IAID
     */
    fun getCustomIAID2(): String {
        // Unlike the other ids, this one is read with no timestamp or TTL check.
        return KeyValueStore.getString("ac_custom_iaid")
    }

    external fun a(data: ByteArray?, useCache: Boolean, fa: String?, fd: String?): ByteArray?

    external fun setLogConfig(enable: Boolean)

    external fun x(type: Int, uuid: String?, time: Long, params: Map<String, String>?): Any?
}
