package com.ralvevo.acsdk

import java.security.MessageDigest

/** Hash helpers of the report headers. */
internal object HashUtil {
    /** 32 hex chars of the SHA-256 of bytes, starting at offset (0..31) of the 64-char hex digest. */
    fun sha256Hex(bytes: ByteArray, offset: Int): String {
        val hex = ByteEncoder.encode(MessageDigest.getInstance("SHA-256").digest(bytes))
        val start = offset.coerceIn(0, 32)
        return hex.substring(start, start + 32)
    }
}
