package com.ralvevo.acsdk

import java.util.UUID

/** Install-scoped ids kept in KeyValueStore. */
object IdGenerator {
    /** Returns the id stored under key, creating and storing a random one first if there is none. */
    @Synchronized
    fun getOrCreateId(key: String): String {
        val old = KeyValueStore.getString(key)
        if (old.isNotEmpty()) return old
        val id = UUID.randomUUID().toString().replace("-", "")
        KeyValueStore.put(id, key)
        return id
    }
}
