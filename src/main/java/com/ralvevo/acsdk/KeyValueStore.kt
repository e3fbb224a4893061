package com.ralvevo.acsdk

import com.tencent.mmkv.MMKV

/** The SDK's own multi-process MMKV store. Values are written as (value, key). */
object KeyValueStore {

    private const val STORE_ID = "ac_sdk_store"

    @Volatile
    private var kv: MMKV? = null

    /** Opens the store; MMKV must be initialised first. */
    fun open(): MMKV? {
        kv?.let { return it }
        synchronized(this) {
            kv?.let { return it }
            val opened = MMKV.mmkvWithID(STORE_ID, MMKV.MULTI_PROCESS_MODE)
            kv = opened
            return opened
        }
    }

    @JvmStatic
    fun put(value: Any?, key: String) {
        val store = open() ?: return
        when (value) {
            null -> store.removeValueForKey(key)
            is String -> store.encode(key, value)
            is Long -> store.encode(key, value)
            is Int -> store.encode(key, value)
            is Boolean -> store.encode(key, value)
            is Float -> store.encode(key, value)
            is Double -> store.encode(key, value)
            else -> store.encode(key, value.toString())
        }
    }

    @JvmStatic
    fun putString(value: String?, key: String) = put(value, key)

    @JvmStatic
    fun getString(key: String, default: String = ""): String =
        open()?.decodeString(key, default) ?: default

    @JvmStatic
    fun getLong(key: String, default: Long = 0L): Long = open()?.decodeLong(key, default) ?: default

    @JvmStatic
    fun getInt(key: String, default: Int = 0): Int = open()?.decodeInt(key, default) ?: default

    @JvmStatic
    fun getBoolean(key: String, default: Boolean = false): Boolean =
        open()?.decodeBool(key, default) ?: default
}
