package com.ralvevo.acsdk

/** Java heap of this process, in bytes. */
object RuntimeInfo {
    /** The most the heap may grow to. */
    fun maxHeap(): Long = Runtime.getRuntime().maxMemory()

    /** The part of the current heap in use. */
    fun usedHeap(): Long = Runtime.getRuntime().let { it.totalMemory() - it.freeMemory() }
}
