/*
 * Compresses a byte array with raw DEFLATE, which has no zlib header or checksum, and returns null
 * if any step throws.
 */
package com.jalsalia.vswxk.smartmate.utils

import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream

/**
 * ByteArray 的扩展方法：使用 Deflater（nowrap，不带 ZLIB 头）压缩，失败返回 null
 */
fun ByteArray.compressByZLib(): ByteArray? {
    // Empty input is returned as the same instance without compressing.
    if (this.isEmpty()) return this

    val outputStream = ByteArrayOutputStream()
    val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)

    return try {
        // Closing the stream through use finishes the deflater and flushes the remaining output
        // before toByteArray reads it.
        DeflaterOutputStream(outputStream, deflater).use { gos ->
            gos.write(this)
        }
        outputStream.toByteArray()
    } catch (e: Throwable) {
        null
    } finally {
        // A Deflater passed in by the caller is not ended when the stream closes, so its native
        // memory is released explicitly here.
        deflater.end()
    }
}
