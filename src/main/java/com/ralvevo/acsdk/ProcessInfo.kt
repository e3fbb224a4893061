/*
 * Counts distinct app processes sharing this process's uid by scanning the numeric directories
 * under /proc. For each one it reads the real uid from status and the name from cmdline, drops any
 * :suffix, and counts a name only when it contains a dot and /data/data/<name> exists. The cgroup
 * lookup only gates the scan, and countAppProcessesSafe serializes calls with a mutex and a
 * monitor.
 */
package com.ralvevo.acsdk

import android.os.Process
import java.io.File
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ProcessInfo {

    private val mutex = Mutex()
    private val lock = Any()

    @Volatile
    var cachedUid: Int? = null


    fun countAppProcesses(): Int {
        return runCatching {
            // Only used as a gate: no parsable uid in /proc/self/cgroup gives a count of 0.
            val cgroup = readCgroupName() ?: ""
            if (cgroup.isEmpty()) return 0
            val appUtils = Process.myUid()

            // A set, so app.x and app.x:remote count once.
            val result = HashSet<String>()
            val root = File("/proc")
            val all = root.listFiles() ?: return 0

            for (f in all) {
                if (!f.isDirectory) continue
                val name = f.name
                if (!DigitsValidator.isDigits(name)) continue

                val pUid = readUid(File(f, "status")) ?: continue
                if (pUid != appUtils) continue

                val processName = readProcessName(f) ?: continue

                val dataDir = "/data/data/$processName"
                val exists = File(dataDir).exists()
                if (exists) result.add(processName)
            }
            result.size
        }.onFailure {
            AcLog.logException(it)
        }.getOrDefault(0)
    }

    private fun readProcessName(dir: File): String? {
        return runCatching {
            val file = File(dir, "cmdline").takeIf { it.canRead() }
            val bytes = file?.readBytes() ?: return null

            // bytes until the first null byte.
            val end = bytes.indexOf(0).let { if (it == -1) bytes.size else it }
            if (end <= 0) return null

            val str = String(bytes, 0, end, Charsets.UTF_8)
            // For "com.example.app:remote" this keeps com.example.app.
            val pName = str.substringBefore(':')

            if (pName.length > 0 && pName.contains('.')) pName else null
        }.getOrNull()
    }

    // /proc/<pid>/status -> Uid: uid(real) uid(effective) uid(saved set) uid(filesystem)
    private fun readUid(statusFile: File): Int? {
        return runCatching {
            if (!statusFile.canRead()) return null

            statusFile.bufferedReader().useLines { lines ->
                lines.firstOrNull { it.startsWith("Uid:") }?.let { l ->
                    val ph = l.split(Regex("\\s+"))
                    // "Uid:\t10123\t10123\t10123\t10123" splits to [Uid:, 10123, ...], so index 1,
                    // the real uid, gives 10123.
                    ph.getOrNull(1)?.toIntOrNull()
                }
            }
        }.getOrNull()
    }

    private fun parseAppUserName(cgroup: String): String? {
        val start = cgroup.lastIndexOf("uid")
        if (start < 0) return null

        val end = run {
            val idx = cgroup.lastIndexOf("/pid")
            if (idx > 0) idx else cgroup.length
        }

        // start + 4 skips uid and one separator: for .../uid_10123/pid_456 this yields 10123.
        val id = cgroup.substring(start + 4, end).trim()

        if (!DigitsValidator.isDigits(id)) return null

        val uid = id.toInt()
        // Application uids start at 10000, so 10123 gives u0_a123; the u0 prefix is fixed.
        val appCode = uid - 10000

        return "u0_a$appCode"
    }

    // Read: /proc/self/cgroup
    fun readCgroupName(): String? {
        return runCatching {
            val f = File("/proc/self/cgroup").takeIf { it.canRead() }
            val s = f?.readText() ?: ""
            if (s.isEmpty()) null else parseAppUserName(s)
        }.onFailure {
            AcLog.logException(it)
        }.getOrNull()
    }

    /**
     * Both guards are held for the whole scan; direct calls to countAppProcesses take neither.
     */
    suspend fun countAppProcessesSafe(): Int = mutex.withLock {
        synchronized(lock) {
            countAppProcesses()
        }
    }

}
