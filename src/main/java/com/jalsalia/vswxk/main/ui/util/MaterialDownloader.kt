/*
 * Downloads a list of share media items at the same time and reports one combined success flag on
 * the main thread. Images are saved as a bitmap copy, and videos are queued as network calls.
 * startDownload starts one async task per item and waits for all of them, with each task turning a
 * callback into a suspended Boolean. Video calls go into a shared list so that cancel can stop
 * them while downloads are running.
 */
package com.jalsalia.vswxk.main.ui.util

import android.graphics.Bitmap
import app.config.PermissionConfig
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import com.jalsalia.vswxk.base.utils.BooleanCallback
import com.jalsalia.vswxk.base.utils.FileUtils
import com.jalsalia.vswxk.base.utils.VideoDownloader
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import java.io.File
import java.util.Collections
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call

class MaterialDownloader(
    private val downloadList: List<ShareInfoNewEntity.MediaDisplayInfo>,
    private val adCode: String,
    private val productId: String
) {


    /**
     * Download callbacks and cancel both touch this list, which is why it is wrapped as
     * synchronized. Only video calls are recorded here.
     */
    private var taskCall: MutableList<Call> = Collections.synchronizedList(ArrayList())

    fun cancel() {
        // The lock is held because forEach over a synchronized list is not atomic on its own.
        synchronized(taskCall) {
            taskCall.forEach {
                if (!it.isCanceled()) {
                    it.cancel()
                }
            }
            taskCall.clear()
        }
    }


    suspend fun startDownload(onResult: (Boolean) -> Unit) {
        // Drops calls left over from an earlier run, so that a later cancel only affects this
        // run's requests.
        taskCall.clear()
        withContext(Dispatchers.IO) {
            val deferredResults = mutableListOf<Deferred<Boolean>>()
            // Items that are neither IMAGE nor VIDEO get no task, so they cannot make the result
            // fail.
            for (item in downloadList) {
                if (item.wxkMediaType == ShareInfoNewEntity.MediaType.IMAGE) {
                    deferredResults.add(async {
                        downloadImage(item)
                    })
                } else if (item.wxkMediaType == ShareInfoNewEntity.MediaType.VIDEO) {
                    deferredResults.add(async {
                        downLoadVideo(item)
                    })
                }
            }
            // Waits for every task. For example, three items returning true, false and true give
            // an overall false. An empty list gives true.
            val results = deferredResults.awaitAll()
            withContext(Dispatchers.Main) {
                if (results.contains(false)) {
                    onResult(false)
                } else {
                    onResult(true)
                }
            }
        }

    }

    private suspend fun downLoadVideo(
        item: ShareInfoNewEntity.MediaDisplayInfo
    ): Boolean = suspendCancellableCoroutine { cont ->
        val call = VideoDownloader.enqueueDownload(item.videoUrl, object : BooleanCallback {
            override fun onResult(b: Boolean) {
                // Success counts only when the callback reports true and the continuation is still
                // active. Every other case resumes with false.
                if (cont.isActive && b) {
                    cont.resume(true)
                } else {
                    cont.resume(false)
                }
            }
        })
        taskCall.add(call)
    }


    private suspend fun downloadImage(
        item: ShareInfoNewEntity.MediaDisplayInfo
    ): Boolean = suspendCancellableCoroutine { cont ->
        FrescoHelper.urlRequest(item.image)
            .asBitmap()
            .setListener(object : ImageSuccessListener() {
                override fun onSuccess(result: ImageLoadListener.ImageResult?) {
                    // The decoded bitmap is copied into a new mutable ARGB_8888 bitmap, and the
                    // file is saved from that copy.
                    val copyBitmap = result?.bitmap?.copy(Bitmap.Config.ARGB_8888, true)
                    if (copyBitmap == null) {
                        cont.resume(false)
                        return
                    }
                    val fileName: String = FileUtils.getFileName(item.image)
                    // The file name comes from the image URL, and the file is written to the
                    // configured image folder. A failed save resumes with false.
                    if (cont.isActive && FileUtils.saveBitmap(File(PermissionConfig.wxkImageDir), fileName, copyBitmap)) {
                        cont.resume(true)
                    } else {
                        cont.resume(false)
                    }
                }

                override fun onFailure() {
                    cont.resume(false)
                }
            }).build().fetch()
    }
}
