package com.ralvevo.acsdk

/** Lower-case hex text of bytes, two characters a byte. */
internal object ByteEncoder {
    fun encode(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
