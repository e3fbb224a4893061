/*
 * Keeps one share request at a time for the note-sharing SDK and reports its outcome once.
 * register sets up the SDK, and its callback updates the registered flag and runs the init
 * callback. shareImages or shareVideo stores a payload and opens XhsShareJumpActivity. startShare
 * stores the result callback and arms a 5-second timeout. Whichever of finish or the timeout runs
 * first delivers the result. Both clear the payload and the callback, and the completed flag keeps
 * the other one from delivering again.
 */
package com.jalsalia.purchase.shareagent.xhs

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.xingin.xhssharesdk.XhsShareSdkTools
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
import com.xingin.xhssharesdk.model.other.VersionCheckResult
import com.jalsalia.purchase.shareagent.ShareConfig
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

internal object XhsShareManager {

    /**
     * An image comes either from a local content Uri or from a network URL string.
     */
    sealed class ShareSource {
        data class LocalUri(val uri: Uri) : ShareSource()
        data class NetworkUrl(val url: String) : ShareSource()
    }

    /**
     * shareImages fills only imageResources, and shareVideo fills only the video fields with
     * isVideo set to true, so isVideo tells a reader which fields are set.
     */
    data class XhsSharePayload(
        val imageResources: List<ShareSource> = emptyList(),
        val videoUrl: String? = null,
        val coverUrl: String? = null,
        val isVideo: Boolean = false
    )

    interface ShareCallback {
        fun onSuccess(sessionId: String)
        fun onError(errorCode: Int, errorMessage: String)
        fun onTimeout()
    }

    /**
     * Volatile, so a value written by the SDK registration callback is seen by other threads. Only
     * markRegistered and markUnregistered change it.
     */
    @Volatile
    var registered = false
        private set

    /**
     * Runs only from markRegistered, so it must be set before registration succeeds to take
     * effect.
     */
    private var initCallback: (() -> Unit)? = null
    private var callback: ShareCallback? = null
    private var payload: XhsSharePayload? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Lets exactly one of finish or onTimeout deliver the result of a share session. startShare
     * resets it to false.
     */
    private val completed = AtomicBoolean(false)
    /**
     * Kept as one instance so removeCallbacks can cancel exactly the pending timeout.
     */
    private val timeoutTask = Runnable { onTimeout() }

    @JvmStatic
    fun register(context: Context) {
        // Only a completed registration stops a repeat call, because the flag is set in onSuccess.
        // A second call made while the first is still pending registers again.
        if (registered) return
        val appContext = context.applicationContext
        // The cache is "jalsalia/image" under the app cache dir. It is handed to the SDK, which is
        // set to clear its cache after each share.
        val cacheDir = File(appContext.cacheDir, "jalsalia${File.separator}image")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        XhsShareSdk.registerApp(
            appContext,
            ShareConfig.XHS_APP_ID,
            XhsShareGlobalConfig()
                .setEnableLog(false)
                .setClearCacheWhenShareComplete(true)
                .setCacheDirPath(cacheDir.path)
                .setFileProviderAuthority(ShareConfig.FILE_PROVIDER_AUTHORITY),
            object : XhsShareRegisterCallback {
                override fun onSuccess() {
                    markRegistered()
                }

                // Leaves the flag false, so a later register call tries again.
                override fun onError(errorCode: Int, errorMsg: String?, throwable: Exception?) {
                    markUnregistered()
                }
            }
        )
    }

    fun checkShareSupport(context: Context): VersionCheckResult {
        return XhsShareSdkTools.isSupportShareNote(context)
    }

    fun shareImages(activity: Activity, imageResources: List<ShareSource>, callback: ShareCallback) {
        // Replaces any earlier payload, including one from a share that has not finished.
        payload = XhsSharePayload(imageResources = imageResources)
        XhsShareJumpActivity.start(activity, callback)
    }

    fun shareVideo(activity: Activity, videoUrl: String, coverUrl: String?, callback: ShareCallback) {
        payload = XhsSharePayload(videoUrl = videoUrl, coverUrl = coverUrl, isVideo = true)
        XhsShareJumpActivity.start(activity, callback)
    }

    fun startShare(callback: ShareCallback) {
        this.callback = callback
        completed.set(false)
        // Cancels the timer of any earlier session first. Otherwise that timer could fire into
        // this session and end it early as a timeout.
        mainHandler.removeCallbacks(timeoutTask)
        // 5 秒内没有收到分享结果则按超时处理
        mainHandler.postDelayed(timeoutTask, 5000L)
    }

    fun getPayload(): XhsSharePayload? = payload

    fun isRegistered(): Boolean = registered

    fun markRegistered() {
        registered = true
        initCallback?.invoke()
    }

    fun markUnregistered() {
        registered = false
    }

    fun setInitCallback(callback: (() -> Unit)?) {
        initCallback = callback
    }

    fun isXhsInstalled(context: Context): Boolean {
        return XhsShareSdkTools.isXhsInstalled(context)
    }

    fun finish(
        success: Boolean,
        sessionId: String = "",
        errorCode: Int = 0,
        errorMessage: String = ""
    ) {
        // The first call wins. For example, a finish that arrives after the 5-second timeout has
        // already fired returns here and reports nothing.
        if (!completed.compareAndSet(false, true)) return
        mainHandler.removeCallbacks(timeoutTask)
        payload = null
        // The payload is cleared even when no callback is set.
        val cb = callback ?: return
        callback = null
        if (success) cb.onSuccess(sessionId) else cb.onError(errorCode, errorMessage)
    }

    private fun onTimeout() {
        // Shares the completed flag with finish. If finish has already run, no timeout is
        // reported.
        if (!completed.compareAndSet(false, true)) return
        val cb = callback
        callback = null
        payload = null
        cb?.onTimeout()
    }
}
