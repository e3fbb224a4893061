package com.ralvevo.acsdk

/** Opens the SDK store right after MMKV.initialize. */
object MmkvSetup {
    fun setup() {
        KeyValueStore.open()
    }
}
