package com.ralvevo.acsdk

/** One VM run: the cipher text ("" when none), guest exec and enc times in ms (-1 unknown), and its status. */
class VmResult(
    val cipher: String,
    val execMs: Long,
    val encMs: Long,
    val status: String
)
