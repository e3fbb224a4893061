/*
 * Returns a stored string only while its timestamp is within CacheConfig.cacheTtlMillis; past that
 * it returns null and resets the timestamp to now.
 */
package com.ralvevo.acsdk

object TimedCache {
    fun getCachedValue(valueKey: String, tsKey: String): String? {
        val currentTime = System.currentTimeMillis()
        val timestamp = KeyValueStore.getLong(tsKey)
        return if (currentTime - timestamp > CacheConfig.cacheTtlMillis) {
            KeyValueStore.put(currentTime, tsKey)
            null
        } else {
            KeyValueStore.getString(valueKey)
        }
    }

    fun putValue(key: String, value: String) {
        KeyValueStore.putString(value, key)
    }
}
