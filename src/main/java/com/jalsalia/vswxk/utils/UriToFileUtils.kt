/*
 * Turns a Uri, or a bare absolute path, into a File by choosing a handler from the scheme. Files
 * already inside the app's own directories are returned as they are. Other sources are copied into
 * the external cache dir, or the internal one, under a cleaned and collision-free name. A file
 * path that cannot be copied directly is looked up in MediaStore images and copied through the
 * content resolver. Each failure is logged and ends as null, and clearTempFile deletes results
 * that lie in either cache dir.
 */
package com.jalsalia.vswxk.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

/**
 * Uri 转临时 File 工具类（兼容有 / 无 scheme，支持 file://、/storage 路径、ContentUri、文件选择器、第三方相册 Uri）
 */
object UriToFileUtils {

    private const val TAG = "UriToFileUtils"
    /**
     * 8 × 1024 = 8192 bytes are copied per read.
     */
    private const val BUFFER_SIZE = 8 * 1024

    /**
     * 核心方法：Uri → 临时 File
     * @param context 上下文
     * @param uri 待转换的 Uri（支持 content://、file://、/storage 路径）
     * @return 临时 File 对象，转换失败返回 null
     */
    fun uriToFile(context: Context, uri: Uri): File? {
        // Any exception from the handlers is logged here and turned into null.
        return try {
            val scheme = uri.scheme
            if (scheme == null) {
                handleNoSchemeUri(context, uri)
            } else {
                when (scheme) {
                    ContentResolver.SCHEME_CONTENT -> handleContentSchemeUri(context, uri)
                    ContentResolver.SCHEME_FILE -> handleFileSchemeUri(context, uri)
                    else -> handleOtherSchemeUri(context, uri)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Uri 转 File 失败：${e.message}", e)
            null
        }
    }

    /**
     * 处理 file:// 协议的 Uri
     */
    private fun handleFileSchemeUri(context: Context, uri: Uri): File? {
        // Returns null when the Uri has no path at all. The path is used as already decoded by Uri.
        val path = uri.path ?: uri.encodedPath ?: return null
        return try {
            handleFilePath(context, path)
        } catch (e: Exception) {
            Log.e(TAG, "处理 File 协议 URI 失败", e)
            null
        }
    }

    private fun handleNoSchemeUri(context: Context, uri: Uri): File? {
        val maybePath = uri.toString()
        // Only absolute paths are accepted, so "storage/a.jpg" gives null while "/storage/a.jpg"
        // goes on.
        if (!maybePath.startsWith("/")) return null
        return handleFilePath(context, maybePath)
    }

    private fun handleFilePath(context: Context, filePath: String): File? {
        val sourceFile = File(filePath)
        if (!sourceFile.exists()) return null

        // This file is not a copy, so clearTempFile will still delete it if it lies in cacheDir or
        // externalCacheDir.
        if (isAppPrivateFile(context, sourceFile)) {
            return sourceFile
        }

        val copiedFile = copyFilePathToTempFile(context, filePath)
        if (copiedFile != null) {
            return copiedFile
        }

        // This fallback runs when the direct copy gives null, whether from an exception or an
        // empty result.
        val mediaUri = resolveImageContentUriByFilePath(context, filePath)
        return if (mediaUri != null) {
            copyContentUriToTempFile(context, mediaUri)
        } else {
            null
        }
    }

    /**
     * 处理 content:// 协议的 Uri
     */
    private fun handleContentSchemeUri(context: Context, uri: Uri): File? {
        return copyContentUriToTempFile(context, uri)
    }

    /**
     * 处理 file:// / content:// 以外 scheme 的 Uri
     */
    private fun handleOtherSchemeUri(context: Context, uri: Uri): File? {
        return copyContentUriToTempFile(context, uri)
    }

    private fun copyFilePathToTempFile(context: Context, filePath: String): File? {
        return try {
            val sourceFile = File(filePath)
            if (!sourceFile.exists()) return null

            val targetDir = getSafeCacheDir(context)
            // A blank name falls back to temp_ plus a random UUID.
            val originalName = sourceFile.name.ifBlank { "temp_${UUID.randomUUID()}" }
            val targetFile = uniqueFile(targetDir, sanitizeFileName(originalName))

            targetFile.parentFile?.takeIf { !it.exists() }?.mkdirs()

            sourceFile.inputStream().use { input ->
                FileOutputStream(targetFile).use { output ->
                    copyStream(input, output)
                }
            }

            // A zero-length copy counts as a failure.
            return if (targetFile.exists() && targetFile.length() > 0) targetFile else null
        } catch (e: Exception) {
            Log.e(TAG, "复制文件路径到临时文件失败：$filePath", e)
            null
        }
    }

    /**
     * 复制和解析 ContentUri 的公共逻辑
     */
    private fun copyContentUriToTempFile(context: Context, uri: Uri): File? {
        return try {
            val targetDir = getSafeCacheDir(context)
            // The content's DISPLAY_NAME is used when it has one; otherwise the name is built from
            // a UUID and an extension taken from the MIME type.
            val targetFile = uniqueFile(targetDir, buildTempFileName(context, getFileNameFromContentUri(context, uri), uri))
            targetFile.parentFile?.takeIf { !it.exists() }?.mkdirs()

            // When the resolver gives no stream, the ?: return ends the method with null and
            // nothing is written.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(targetFile).use { output ->
                    copyStream(input, output)
                }
            } ?: return null

            if (targetFile.exists() && targetFile.length() > 0) targetFile else null
        } catch (e: Exception) {
            Log.e(TAG, "复制 ContentUri 到临时文件失败", e)
            null
        }
    }

    private fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(BUFFER_SIZE)
        var bytesRead: Int
        // Reading stops once read returns −1 at the end, so a 20000-byte source is written as
        // 8192, 8192 and 3616 bytes.
        while (input.read(buffer).also { bytesRead = it } > 0) {
            output.write(buffer, 0, bytesRead)
        }
        output.flush()
    }

    /**
     * 获取 ContentUri 对应的文件名
     */
    private fun getFileNameFromContentUri(context: Context, uri: Uri): String? {
        return try {
            // Only the first row's DISPLAY_NAME is read; no rows or no such column gives null.
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                        .takeIf { it != -1 }
                        ?.let { cursor.getString(it) }
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取 ContentUri 文件名失败", e)
            null
        }
    }

    /**
     * 获取安全的缓存目录
     */
    private fun getSafeCacheDir(context: Context): File {
        // The external cache is used only when storage is mounted and the dir is non-null.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.externalCacheDir ?: context.cacheDir
        } else {
            context.cacheDir
        }
    }

    /**
     * The test is a plain prefix match on absolute paths against the app's files, cache,
     * code-cache and external dirs.
     */
    private fun isAppPrivateFile(context: Context, file: File): Boolean {
        val filePath = file.absolutePath
        // 依次检查，命中即返回，后续目录不再获取
        return filePath.startsWith(context.filesDir.absolutePath) ||
            filePath.startsWith(context.cacheDir.absolutePath) ||
            filePath.startsWith(context.codeCacheDir.absolutePath) ||
            context.externalCacheDir?.absolutePath?.let { filePath.startsWith(it) } == true ||
            context.getExternalFilesDir(null)?.absolutePath?.let { filePath.startsWith(it) } == true
    }

    private fun resolveImageContentUriByFilePath(context: Context, filePath: String): Uri? {
        return try {
            val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // The file path is matched against the DATA column of external images only, and the
            // first row's _ID is appended, so id 42 gives the images URI ending in /42.
            context.contentResolver.query(
                baseUri,
                arrayOf(MediaStore.MediaColumns._ID),
                "${MediaStore.MediaColumns.DATA}=?",
                arrayOf(filePath),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    ContentUris.withAppendedId(baseUri, cursor.getLong(0))
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "filePath 映射 MediaStore contentUri 失败：$filePath", e)
            null
        }
    }

    private fun buildTempFileName(context: Context, displayName: String?, uri: Uri): String {
        // Sanitizing can strip the whole name, for example one ending in "/", and that case then
        // takes the UUID name.
        val safeName = sanitizeFileName(displayName.orEmpty())
        if (safeName.isNotBlank()) return safeName
        val ext = guessExtensionFromMime(context.contentResolver.getType(uri))
        return "temp_${UUID.randomUUID()}$ext"
    }

    private fun guessExtensionFromMime(mimeType: String?): String {
        // The match ignores case, and null or unlisted types give ".tmp".
        return when (mimeType?.lowercase()) {
            "image/jpeg", "image/jpg" -> ".jpg"
            "image/png" -> ".png"
            "image/webp" -> ".webp"
            "image/gif" -> ".gif"
            "video/mp4" -> ".mp4"
            else -> ".tmp"
        }
    }

    private fun sanitizeFileName(raw: String): String {
        // Everything up to the last slash or backslash is removed, along with CR and LF, so
        // "dir/sub\\a.jpg\n " becomes "a.jpg".
        return raw
            .substringAfterLast('/')
            .substringAfterLast('\\')
            .replace(Regex("[\\r\\n]"), "")
            .trim()
    }

    private fun uniqueFile(dir: File, fileName: String): File {
        val safeName = sanitizeFileName(fileName).ifBlank { "temp_${UUID.randomUUID()}" }
        val target = File(dir, safeName)
        if (!target.exists()) return target

        // dotIndex > 0 keeps a leading-dot name whole, so ".nomedia" becomes ".nomedia_<uuid>",
        // while "photo.jpg" becomes "photo_<uuid>.jpg".
        val dotIndex = safeName.lastIndexOf('.')
        val baseName = if (dotIndex > 0) safeName.take(dotIndex) else safeName
        val ext = if (dotIndex > 0) safeName.substring(dotIndex) else ""
        return File(dir, "${baseName}_${UUID.randomUUID()}$ext")
    }

    /**
     * 清理临时文件
     */
    fun clearTempFile(context: Context, file: File?) {
        // Null or missing files are ignored, and only paths containing cacheDir or
        // externalCacheDir are deleted.
        if (file == null || !file.exists()) return
        try {
            val filePath = file.absolutePath
            val externalCachePath = context.externalCacheDir?.absolutePath
            if (filePath.contains(context.cacheDir.absolutePath) ||
                (externalCachePath != null && filePath.contains(externalCachePath))
            ) {
                file.delete()
                Log.d(TAG, "临时文件已清理：${file.absolutePath}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "清理临时文件失败", e)
        }
    }
}
