/*
 * Converts between URIs and filesystem paths or MediaStore URIs. getFilePath turns a URI into a
 * path. It first rewrites document URIs from the external storage, downloads and media providers
 * into a direct path, a downloads content URI, or a MediaStore collection plus an _id selection.
 * Content URIs are then queried for the DATA column, and file URIs yield their path.
 * getImageContentUri and getVideoContentUri work in the other direction: they look up a MediaStore
 * row by its DATA path, and the image variant inserts a new row when none is found. The authority
 * checks are used by getFilePath and are also public.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.utils.FileUtils
import java.io.File
import java.util.UUID

/**
 * URI转化工具类
 *
 */
object CursorUtils {

    object helper {

        fun getFilePath(context: Context, srcUri: Uri): String? {
            // A URI without a scheme is returned as its raw string, which treats it as a plain
            // path.
            if (srcUri.scheme == null) return srcUri.toString()

            var uri: Uri = srcUri
            var selection: String? = null
            var selectionArgs: Array<String>? = null
            // Only document URIs are rewritten here; any other URI keeps its original form along
            // with a null selection.
            if (DocumentsContract.isDocumentUri(
                    context.applicationContext,
                    srcUri
                )
            ) {
                if (isExternalStorageDocument(srcUri)) {
                    val docId = DocumentsContract.getDocumentId(srcUri)
                    // The document id looks like "primary:DCIM/a.jpg". Only primary volume ids are
                    // mapped: the part after the colon is appended to the external storage root.
                    // Ids on other volumes give null.
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (!"primary".equals(split.getOrNull(0), ignoreCase = true)) return null
                    return Environment.getExternalStorageDirectory().absolutePath + "/" + split.getOrElse(1) { "" }
                } else if (isDownloadsDocument(srcUri)) {
                    val id = DocumentsContract.getDocumentId(srcUri)
                    // The document id must parse as a long. An id that isn't a number throws, gets
                    // logged, and the original document URI is queried instead.
                    uri = try {
                        val contentUri = Uri.parse("content://downloads/public_downloads")
                        ContentUris.withAppendedId(contentUri, java.lang.Long.valueOf(id)!!)
                    } catch (e: Exception) {
                        AppLog.errorWithThrowable(javaClass, e)
                        srcUri
                    }

                } else if (isMediaDocument(srcUri)) {
                    // An id such as "image:42" points the query at the image collection with
                    // selection _id=? and argument "42". An unknown type keeps the document URI
                    // but still applies the _id selection.
                    val docId = DocumentsContract.getDocumentId(srcUri)
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]
                    when (type) {
                        "image" -> uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> {
                        }
                    }
                    selection = "_id=?"
                    selectionArgs = arrayOf(split[1])
                }
            }
            // The non-null assertion holds here because srcUri was checked for a scheme, and every
            // rewritten URI has the content scheme.
            val scheme = uri.scheme!!
            if ("content".equals(scheme, ignoreCase = true)) {
                // For Google Photos URIs, the last path segment is returned as the result without
                // querying.
                if (isGooglePhotosUri(uri)) {
                    return uri.lastPathSegment
                } else if (isVipUri(uri)) {
                    // For the app's own file provider, the last path segment is resolved through
                    // FileUtils.getShareFile; the result is null unless that file exists.
                    val file = FileUtils.getShareFile(context, "", uri.lastPathSegment)
                    return if (file != null && file.exists()) {
                        file.absolutePath
                    } else null
                }
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                var cursor: Cursor? = null
                // A failing query only prints its stack trace; cursor stays null, and the method
                // falls through to return null.
                try {
                    cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    if (cursor != null) {
                        // The call throws if the provider has no DATA column; the catch below
                        // swallows it, and null is returned.
                        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        return if (cursor.moveToFirst()) {
                            val image_path = cursor.getString(column_index)
                            image_path
                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs on every path, including the return from inside the try, so the cursor
                    // is closed exactly once.
                    cursor?.close()
                }
            } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
                return uri.path
            }
            // Schemes other than content and file, and content queries that found nothing usable,
            // end here with null.
            return null
        }

        private fun isVipUri(uri: Uri): Boolean {
            return "jalsalia.fileprovider" == uri.authority
        }

        /**
         * @param uri The Uri to check.
         * @return Whether the Uri authority is ExternalStorageProvider.
         */
        fun isExternalStorageDocument(uri: Uri): Boolean {
            return "com.android.externalstorage.documents" == uri.authority
        }

        /**
         * @param uri The Uri to check.
         * @return Whether the Uri authority is DownloadsProvider.
         */
        fun isDownloadsDocument(uri: Uri): Boolean {
            return "com.android.providers.downloads.documents" == uri.authority
        }

        /**
         * @param uri The Uri to check.
         * @return Whether the Uri authority is MediaProvider.
         */
        fun isMediaDocument(uri: Uri): Boolean {
            return "com.android.providers.media.documents" == uri.authority
        }

        /**
         * @param uri The Uri to check.
         * @return Whether the Uri authority is Google Photos.
         */
        fun isGooglePhotosUri(uri: Uri): Boolean {
            return "com.google.android.apps.photos.content" == uri.authority
        }


        /**
         * 获取图片uri
         */
        fun getImageContentUri(context: Context, imageFile: File): Uri? {
            val filePath = imageFile.getAbsolutePath()
            // The lookup matches the DATA column exactly against the absolute path, so the same
            // file under a different path string is not found.
            val cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ",
                arrayOf(filePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // The row id is appended to the images collection, for example
                // .../images/media/57.
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                cursor.close()
                val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                return Uri.withAppendedPath(baseUri, "" + id)
            } else {
                cursor?.close()
                // Without an existing row, a URI is created only when the file is actually on
                // disk; otherwise the result is null.
                if (imageFile.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val contentUri: Uri
                        val resolver = context.getContentResolver()
                        contentUri =
                            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                        val cv = ContentValues()
                        //设置文件名
                        cv.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFile.getName())
                        cv.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                        //保存文件到指定路径
                        cv.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/" + UUID.randomUUID())
                        // The row is inserted as pending and set to not pending once the file's
                        // bytes are copied in.
                        cv.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
                        val uri = resolver.insert(contentUri, cv) ?: return null
                        try {
                            resolver.openOutputStream(uri)?.use { out ->
                                imageFile.inputStream().use { it.copyTo(out) }
                            }
                        } catch (e: Exception) {
                            AppLog.errorWithThrowable(javaClass, e)
                            // A failed copy deletes the pending row so no half-written entry
                            // remains, and the method returns null.
                            resolver.delete(uri, null, null)
                            return null
                        }
                        cv.clear()
                        cv.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                        // Clearing IS_PENDING after the copy makes the new entry visible to other
                        // apps.
                        resolver.update(uri, cv, null, null)
                        return uri
                    } else {
                        // Before Android Q, the existing file is registered by its path through
                        // DATA with no copy; the insert's result, possibly null, is returned
                        // directly.
                        val values = ContentValues()
                        values.put(MediaStore.Images.Media.DATA, filePath)
                        return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                        )
                    }
                } else {
                    return null
                }
            }
        }

        /**
         * 获取视频uri
         */
        fun getVideoContentUri(context: Context, imageFile: File): Uri? {
            // Unlike the image variant, this one never inserts; a file with no matching video row
            // gives null.
            val filePath = imageFile.getAbsolutePath()
            val cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf<String>(MediaStore.Video.Media._ID),
                MediaStore.Video.Media.DATA + "=? ",
                arrayOf<String>(filePath),
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(
                    cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID)
                )
                cursor.close()
                val baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                return Uri.withAppendedPath(baseUri, "" + id)
            } else {
                cursor?.close()
                return null
            }
        }

    }
}
