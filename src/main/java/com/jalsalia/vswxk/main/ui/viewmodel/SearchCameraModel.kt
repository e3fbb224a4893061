/*
 * Turns a camera capture or a gallery image into a scaled JPEG in app storage, uploads it, and
 * publishes the upload's result string together with the local file path through mPicResultData.
 * Both entry points show a progress dialog, do the bitmap work on the IO dispatcher, then suspend
 * in uploadPic until UploadCallback resumes it. The dialog is dismissed when the launched job
 * completes, whether it finished, failed or was cancelled. Both paths save under the same file
 * name and subfolder.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synerel.sdk.api.ApiCallback
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ApiRequestUtil
import com.synerel.sdk.base.utils.ToastManager
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.FinalApplication
import com.jalsalia.vswxk.base.request.BaseApiParam
import com.jalsalia.vswxk.main.model.reponse.UploadImgResult
import com.jalsalia.vswxk.utils.BitmapUtils
import com.jalsalia.vswxk.utils.FileUtils
import java.io.File
import java.util.TreeMap
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class SearchCameraModel : ViewModel() {
    private val mDefaultWidth = 1024
    private val mDefaultHeight = 1024
    private val mFileName = "tmp_search.jpg"
    /**
     * First is the upload result, which is "" when the upload failed; second is the local file
     * path. A value is emitted even after a failed upload, so observers must check for the empty
     * string.
     */
    val mPicResultData = MutableLiveData<Pair<String, String>>()

    // Uploads the picture; resumes with the returned string, or "" on failure
    private suspend fun uploadPic(picFile: File): String {
        return suspendCancellableCoroutine {
            // The params of apiParam are copied into a TreeMap, so the keys are sorted, and the
            // file is then added under "file".
            val apiParam = SignedParams(BaseApiParam(), FinalApplication.getUserSecretMap())
            val apiParamMap: MutableMap<String, Any> = TreeMap(apiParam.params as Map<String, Any>)
            apiParamMap["file"] = picFile
            ApiRequestUtil.postRequestWithMap(
                "https://api.shop.example/vsp/upload/uploadSearchImg",
                apiParamMap,
                apiParam,
                UploadImgResult::class.java, UploadCallback(it)
            )
        }
    }

    fun handleCaptureSuccess(bitmap: Bitmap?, context: Context) {
        // A null bitmap returns before the dialog is shown, so nothing is emitted and no toast
        // appears.
        bitmap ?: return
        ProgressDialogHelper.showDialog(context)
        viewModelScope.launch {
            val localPath = withContext(Dispatchers.IO) {
                // Passes 0 as the last argument, where the gallery path passes the picture's
                // degree.
                val zoomBitmap = BitmapUtils.rateZoomImage(bitmap, mDefaultWidth, mDefaultHeight, 0)
                val resultFile = FileUtils.saveBitmap(context, zoomBitmap, mFileName, "/search")
                // Only the scaled copy is recycled; the captured bitmap passed in is left alone.
                zoomBitmap?.recycle()
                resultFile
            }
            if (localPath == null) {
                ToastManager.showToastText(context, "设备不支持该功能")
            } else {
                // After withContext the coroutine is back on viewModelScope's main dispatcher, so
                // setting value directly is allowed; it suspends here for the upload first.
                mPicResultData.value = Pair(uploadPic(localPath), localPath.path)
            }
        }.invokeOnCompletion { ProgressDialogHelper.dismissDialog() }
    }

    fun handlePickImage(uri: Uri?, context: Context) {
        if (uri == null) {
            ToastManager.showToastText(context, "图库选择图片获取失败")
            return
        }
        ProgressDialogHelper.showDialog(context)
        // The degree is read on the calling thread, before the coroutine starts.
        val picDegree = BitmapUtils.getPictureDegree(context, uri)
        viewModelScope.launch {
            val localPath = withContext(Dispatchers.IO) {
                var resultFile: File? = null
                // Any exception during decoding, scaling or saving leaves resultFile null, which
                // leads to the failure toast below.
                try {
                    val bitmap = BitmapUtils.getBitmapFromUri(context, uri)
                    val rotateBitmap = BitmapUtils.rateZoomImage(bitmap, mDefaultWidth, mDefaultHeight, picDegree)
                    resultFile = FileUtils.saveBitmap(context, rotateBitmap, mFileName, "/search")
                    bitmap?.recycle()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                resultFile
            }
            if (localPath == null) {
                ToastManager.showToastText(context, "设备解压图片失败")
            } else {
                mPicResultData.value = Pair(uploadPic(localPath), localPath.path)
            }
        }.invokeOnCompletion { ProgressDialogHelper.dismissDialog() }
    }

    // Resumes the upload continuation with the result string, or "" on any failure
    class UploadCallback(private val cont: CancellableContinuation<String>) : ApiCallback {
        override fun onFailed(data: Any?, responseCode: Int, msg: String) {
            cont.resume("")
        }

        override fun onNetWorkError(status: VipAPIStatus?) {
            cont.resume("")
        }

        override fun onSuccess(data: Any?, responseCode: Int, orderId: String?, scode: String?) {
            // Data that is not a String becomes "", the same result as a failure.
            val fileUrl = data as? String ?: ""
            // If the coroutine was cancelled, the result is dropped instead of resumed.
            if (cont.isActive) {
                cont.resume(fileUrl)
            }
        }
    }
}
