/*
 * Copies a whole input stream into an in-memory buffer, or returns null on any Throwable.
 */
package com.jalsalia.vswxk.commons.image.Apng.apng

import java.io.ByteArrayOutputStream
import java.io.InputStream

abstract class APNGUtils {
    companion object{
        @JvmStatic
        fun transferIsToOs(`is`: InputStream): ByteArrayOutputStream? {
            return try {
                val buffer = ByteArrayOutputStream()
                var nRead: Int
                val data = ByteArray(1024)
                // Stops only when read returns -1 at end of stream; each pass writes just the
                // nRead bytes filled, e.g. 300 of 1024.
                while (`is`.read(data, 0, data.size).also { nRead = it } > -1) {
                    buffer.write(data, 0, nRead)
                }
                buffer.flush()
                buffer
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }
}
