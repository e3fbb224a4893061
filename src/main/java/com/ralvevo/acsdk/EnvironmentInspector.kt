/*
 * Gathers environment signals: a count of virtual-container signs, bracketed name lists of the
 * system root and its framework directory, and a check for hook frameworks in a fresh exception's
 * stack. The container count is computed once and then served from cachedVirtualCount. Errors are
 * logged and turned into empty strings, false, or a partial count rather than thrown.
 */
package com.ralvevo.acsdk

import android.os.Environment
import java.io.File
import java.io.FileReader

// 环境信号采集
internal object EnvironmentInspector {

    /** Result of detectVirtualCount once it has run; JniH reads it before locking. */
    @Volatile
    var cachedVirtualCount: Int? = null

    val lock = Any()

    /**
     * Counts signs of running inside a virtual container: a data dir outside /data/user and
     * /data/data, and other apps' APKs mapped into this process.
     */
    fun detectVirtualCount(): Int {
        cachedVirtualCount?.let { return it }
        var count = 0
        runCatching {
            val ctx = AcSdkReporter.getAppContext()
            if (ctx != null) {
                val dataDir = ctx.applicationInfo.dataDir.orEmpty()
                // For example, a data dir of /data/user/0/pkg passes, while any other non-empty
                // path adds 1.
                if (dataDir.isNotEmpty() && !dataDir.startsWith("/data/user/") && !dataDir.startsWith("/data/data/")) count++
                val ownApk = ctx.applicationInfo.sourceDir.orEmpty()
                val ownDir = ownApk.substringBeforeLast('/')
                // Takes the last space-separated field after each line's first space. It keeps
                // only /data/app paths ending in .apk outside this APK's directory, and the set
                // counts each APK once.
                val otherApks = File("/proc/self/maps").readLines()
                    .mapNotNull { line -> line.substringAfter(' ', "").split(' ').lastOrNull()?.takeIf { it.startsWith("/data/app/") && it.endsWith(".apk") } }
                    .filter { !it.startsWith(ownDir) }
                    .toSet()
                count += otherApks.size
            }
        }.onFailure { AcLog.logException(it) }
        // The count is stored even after a failure, so a failed read is never retried.
        cachedVirtualCount = count
        return count
    }

    private fun entryNameOf(file: File): CharSequence = file.name

    private fun fileNameOf(file: File): CharSequence {
        return file.name
    }

    fun listRootDirectory(): String {
        // A null listFiles (not a directory or unreadable) gives an empty string, whereas
        // listFrameworkFiles gives [].
        return runCatching { Environment.getRootDirectory().listFiles()?.joinToString(prefix = "[", postfix = "]", transform = ::fileNameOf) ?: "" }.getOrElse {
            AcLog.logException(it)
            ""
        }
    }

    fun listFrameworkFiles(): String {
        return try {
            val dir = File("${Environment.getRootDirectory().absolutePath}/framework")
            dir.listFiles()?.joinToString(prefix = "[", postfix = "]", transform = ::entryNameOf) ?: "[]"
        } catch (e: Exception) {
            AcLog.logException(e)
            ""
        }
    }

    // 打开不存在的文件触发异常，再检查异常调用栈中的 Hook 框架痕迹
    fun isXposedHooked(): Boolean {
        // If the open unexpectedly succeeds, the result is false.
        runCatching {
            try {
                FileReader("innotech_xposed_exception").use { }
            } catch (e: Exception) {
                return hasXposedFrame(e.stackTrace)
            }
        }
        return false
    }

    fun hasXposedFrame(elements: Array<StackTraceElement>): Boolean {
        // ZygoteInit 第二次出现即视为命中
        var zygoteCount = 0
        // any stops at the first match. The ZygoteInit counter only advances on matching frames,
        // so frames [ZygoteInit, X, ZygoteInit] hit on the third.
        return elements.any { element ->
            val className = element.className
            (className.contains("xposed", ignoreCase = true)) ||
                (className == "com.android.internal.os.ZygoteInit" && ++zygoteCount == 2) ||
                (className == "com.saurik.substrate.MS$2" && element.methodName == "invoked") ||
                (className == "de.robv.android.xposed.XposedBridge" &&
                    (element.methodName == "main" || element.methodName == "handleHookedMethod"))
        }
    }
}
