/*
 * Returns the lowercase hex SHA-256 of bytes, cut to maxLength characters when maxLength is
 * positive and below 64; for example, 16 keeps the first 8 bytes' worth. Failures are logged and
 * replaced by a fixed fallback.
 */
package com.ralvevo.acsdk

import java.security.MessageDigest

// 计算摘要（SHA-256）
internal object DigestUtil {

    fun sha256Hex(bytes: ByteArray, maxLength: Int): String {
        return runCatching {
            val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
            val hex = digest.joinToString("") { b -> "%02x".format(b) }
            if (maxLength > 0 && hex.length > maxLength) {
                hex.take(maxLength.coerceAtLeast(1))
            } else {
                hex
            }
        }.getOrElse {
            AcLog.logException(it)
            ByteEncoder.encode(ByteArray(32))
        }
    }
}
