/*
 * Probes the device for root and hook traces. It checks fixed su and Magisk paths for existence,
 * scans the current stack for hook class names, looks for lspatch cache folders and metadata in
 * the app, and lists the system root and framework directories by name. Results come back as
 * JSONArray lists, 0/1 flags or a digest string. Most probes wrap their work in runCatching, so
 * failures become null, empty or zero results.
 */
package com.ralvevo.acsdk

import android.content.pm.PackageManager
import android.os.Environment
import org.json.JSONArray
import java.io.File

/** Root、Magisk、Hook 框架与 LSPatch 相关检测。 */
object RootDetector {

  val suPaths = arrayOf(
    "/system/bin/su",
    "/system/xbin/su",
    "/sbin/su",
    "/data/local/su",
    "/data/local/bin/su",
    "/data/local/xbin/su",
    "/su/bin/su",
    "/cache/su",
    "/data/su",
    "/dev/su"
  )

  val magiskPaths = arrayOf(
    "/sbin/.magisk",
    "/cache/.disable_magisk",
    "/dev/.magisk.unblock",
    "/cache/magisk.log",
    "/data/adb/magisk",
    "/data/adb/modules"
  )

  /**
   * Returns null, not an empty array, when no path exists; a path whose check throws counts as
   * absent.
   */
  fun findSuBinaries(): JSONArray? {
    val found = ArrayList<String>()
    for (suPath in suPaths) {
      val exists = runCatching { File(suPath).exists() }.getOrDefault(false)
      if (exists) {
        found.add(suPath)
      }
    }
    if (found.isEmpty()) {
      return null
    }
    return JSONArray(found)
  }

  fun findMagiskArtifacts(): JSONArray? {
    val found = ArrayList<String>()
    for (magiskPath in magiskPaths) {
      val exists = runCatching { File(magiskPath).exists() }.getOrDefault(false)
      if (exists) {
        found.add(magiskPath)
      }
    }
    if (found.isEmpty()) {
      return null
    }
    return JSONArray(found)
  }

  fun findHookStackClasses(): JSONArray {
    return runCatching {
      val classes = ArrayList<String>()
      // Throwing and catching captures this thread's call stack. Each frame's class name is
      // matched case-insensitively by substring against hookClasses, and a name is added only
      // once.
      val stackTrace = try {
        throw RuntimeException("_ac0")
      } catch (throwable: Throwable) {
        throwable.stackTrace
      }
      for (element in stackTrace) {
        val className = element.className
        val matches = hookClasses.any { className.contains(it, ignoreCase = true) }
        if (!matches) {
          continue
        }
        if (!classes.contains(className)) {
          classes.add(className)
        }
      }
      JSONArray(classes)
    }.getOrDefault(JSONArray())
  }

  /**
   * Returns 1 if any of the three lspatch folders exists under the cache directory, and 0 when
   * there is no app context or cache directory.
   */
  fun hasLsPatchCacheDirs(): Int {
    return runCatching {
      val context = AcSdkReporter.getAppContext() ?: return@runCatching 0
      val cacheDir = context.cacheDir ?: return@runCatching 0
      val dirs = arrayOf(
        File(cacheDir, "lspatch/origin"),
        File(cacheDir, "lspatch"),
        File(cacheDir, "lspatched")
      )
      if (dirs.any { it.exists() }) 1 else 0
    }.getOrDefault(0)
  }

  fun hasLsPatchMetadata(): Int {
    return runCatching {
      val context = AcSdkReporter.getAppContext() ?: return@runCatching 0
      val info = context.packageManager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA
      )
      if (info.metaData?.containsKey("lspatch") == true) 1 else 0
    }.getOrDefault(0)
  }

  fun hasHookNameInRootDir(): Int {
    val files = Environment.getRootDirectory().listFiles()
    val names = files?.map { it.name } ?: emptyList()
    if (names.isEmpty()) {
      return 0
    }
    // Each name is lowercased before the check, so "Frida-server" matches "frida".
    val matched =
      names.any { name -> hookKeywords.any { keyword -> name.lowercase().contains(keyword) } }
    return if (matched) 1 else 0
  }

  fun listFrameworkPackages(): String {
    val names = runCatching {
      val dir = File(Environment.getRootDirectory(), "framework")
      val files = dir.listFiles()
      if (files == null) {
        emptyList<String>()
      } else {
        val names = files.map { it.name }
        names.filter { name ->
          name.endsWith(".jar", ignoreCase = true) || name.endsWith(".apk", ignoreCase = true)
        }
      }
    }.getOrElse { throwable ->
      AcLog.logException(throwable)
      emptyList()
    }
    // Names are sorted before joining, so listing order does not change the digest; when no .jar
    // or .apk files are found, an empty string is returned instead of a digest.
    val payload = names.sorted().joinToString(",")
    if (payload.isEmpty()) {
      return ""
    }
    return DigestUtil.sha256Hex(payload.toByteArray(Charsets.UTF_8), 0)
  }

  val hookKeywords = arrayOf(
    "xposed",
    "substrate",
    "magisk",
    "lsposed",
    "edxposed",
    "riru",
    "frida",
    "hook",
    "lspatch",
    "epic",
    "taichi"
  )

  /**
   * Matched as substrings of stack frame class names by findHookStackClasses.
   */
  val hookClasses = arrayOf(
    "de.robv.android.xposed.XposedBridge",
    "com.saurik.substrate.MS\$2",
    "com.android.internal.os.ZygoteInit"
  )
}
