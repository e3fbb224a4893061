/*
 * Reads a whole file as text in the given charset. A missing path, a path that is not a regular
 * file, or a read exception is logged and yields an empty string.
 */
package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.nio.charset.Charset

class FileTextReader(
    private val file: File,
    private val charset: Charset
) {
    suspend operator fun CoroutineScope.invoke(): String {
        return kotlin.runCatching {
            when {
                !file.exists() -> {
                    val msg = "${file.name}-文件不存在: ${file.absolutePath}"
                    AcLog.logError(msg)
                    ""
                }

                // Existence is tested first, so directories reach the else branch with their own
                // message.
                file.isFile -> file.readText(charset)
                else -> {
                    val msg = "${file.name}-路径不是文件: ${file.absolutePath}"
                    AcLog.logError(msg)
                    ""
                }
            }
        }.getOrElse { e ->
            AcLog.logException(e)
            ""
        }
    }
}
