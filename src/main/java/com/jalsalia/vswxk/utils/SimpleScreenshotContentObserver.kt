package com.jalsalia.vswxk.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the media store for new images and tells one listener, through onPreInit, when a new
 * screenshot has been saved. One instance per process; a later startObserve replaces the listener.
 */
class SimpleScreenshotContentObserver private constructor(context: Context) {

    private val appContext: Context = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private var listener: StartupCallback? = null
    private var registered = false
    private var lastScreenshotPath: String? = null

    private val observer = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            onMediaChanged()
        }
    }

    fun startObserve(context: Context, listener: StartupCallback) {
        this.listener = listener
        if (registered) {
            return
        }
        appContext.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            observer
        )
        registered = true
    }

    fun stopObserve() {
        if (registered) {
            appContext.contentResolver.unregisterContentObserver(observer)
            registered = false
        }
        listener = null
    }

    /**
     * The store reports several changes for one file (insert, then update when it is written), so
     * the newest image is read back and the same path is reported once.
     */
    private fun onMediaChanged() {
        val latest = queryLatestImage() ?: return
        val nowSeconds = System.currentTimeMillis() / 1000
        if (nowSeconds - latest.dateAdded > MAX_AGE_SECONDS) {
            return
        }
        if (!isScreenshotName(latest.path)) {
            return
        }
        if (latest.path == lastScreenshotPath) {
            return
        }
        lastScreenshotPath = latest.path
        listener?.onPreInit(appContext)
    }

    private fun queryLatestImage(): ImageRow? {
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
        )
        return try {
            appContext.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                if (!cursor.moveToFirst()) {
                    return@use null
                }
                val data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                val dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED))
                ImageRow(data ?: name.orEmpty(), dateAdded)
            }
        } catch (e: SecurityException) {
            // Without read access to the media store no screenshot can be seen.
            null
        }
    }

    private fun isScreenshotName(path: String): Boolean {
        val lower = path.lowercase()
        return KEYWORDS.any { lower.contains(it) }
    }

    private class ImageRow(val path: String, val dateAdded: Long)

    companion object {
        /** A row older than this when the change arrives is an old image, not a new screenshot. */
        private const val MAX_AGE_SECONDS = 10L

        private val KEYWORDS = arrayOf(
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap"
        )

        @Volatile
        private var instance: SimpleScreenshotContentObserver? = null

        @JvmStatic
        fun getInstance(context: Context?): SimpleScreenshotContentObserver? {
            if (context == null) {
                return null
            }
            return instance ?: synchronized(this) {
                instance ?: SimpleScreenshotContentObserver(context).also { instance = it }
            }
        }

        @JvmStatic
        fun stopObserveIfNeeded() {
            instance?.stopObserve()
        }
    }
}
