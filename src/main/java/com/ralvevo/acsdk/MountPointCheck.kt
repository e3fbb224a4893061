/*
 * Scans /proc/self/mounts line by line and returns 1 at the first line containing any of
 * RootPathConstants.rootPaths, else 0. The stream is closed even when the scan stops early, and a
 * read failure is logged and gives 0.
 */
package com.ralvevo.acsdk

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

object MountPointCheck {
    // 挂载表中任一行包含可疑路径即返回 1
    suspend fun run(): Int {
        return try {
            FileInputStream(File("/proc/self/mounts")).use { stream ->
                BufferedReader(InputStreamReader(stream)).useLines { lines ->
                    lines.any { line ->
                        RootPathConstants.rootPaths.any { root -> line.contains(root) }
                    }
                }
            }.let { if (it) 1 else 0 }
        } catch (e: Exception) {
            AcLog.logException(e)
            0
        }
    }
}
