/*
 * Runs one Xiaohongshu note share through XhsShareSdk and reports the result to XhsShareManager.
 * start hands the caller's callback to XhsShareManager and launches the activity. onCreate then
 * registers the SDK, installs an SDK callback and shares the payload from XhsShareManager as a
 * video or image note. Every outcome ends in XhsShareManager.finish followed by finish(). The
 * companion field activeShareCallback is shared by all instances, so a destroyed instance clears
 * the SDK callback only if it is still its own.
 */
package com.jalsalia.purchase.shareagent.xhs

import com.jalsalia.purchase.shareagent.ShareConfig

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.xingin.xhssharesdk.XhsShareSdkTools
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResourceBean

import java.io.File

class XhsShareJumpActivity : Activity() {

    /**
     * Set on the first attempt so a share runs at most once per instance, whether it is reached
     * from onCreate or onNewIntent.
     */
    private var shareAttempted = false

    /**
     * The callback this instance handed to XhsShareSdk.
     */
    private var shareCallback: XhsShareCallback? = null

    companion object {
        private const val PROVIDER_DIR = "jalsalia"

        /**
         * The callback most recently handed to XhsShareSdk by any instance.
         */
        private var activeShareCallback: XhsShareCallback? = null

        internal fun start(host: Activity, callback: XhsShareManager.ShareCallback) {
            XhsShareManager.startShare(callback)
            val intent = Intent(host, XhsShareJumpActivity::class.java).apply {
                // If this activity is already on top, SINGLE_TOP delivers the launch to
                // onNewIntent instead of creating a second instance.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            host.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerSdk()
        setupShareCallback()
        performShareOnce()
    }

    override fun onDestroy() {
        val callback = shareCallback
        // A newer instance may have replaced the SDK callback since; the identity check keeps this
        // one from unhooking it.
        if (callback != null && activeShareCallback === callback) {
            activeShareCallback = null
            XhsShareSdk.setShareCallback(null)
        }
        shareCallback = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (shareAttempted) return
        performShareOnce()
    }

    private fun finishWithError(errorCode: Int, errorMessage: String?) {
        // A null message is reported as an empty string.
        XhsShareManager.finish(success = false, errorCode = errorCode, errorMessage = errorMessage ?: "")
        finish()
    }

    private fun grantUri(uri: Uri) {
        XhsShareSdkTools.grantUriPermission(this, uri)
    }

    private fun performShareOnce() {
        if (shareAttempted) return
        // Set before the payload lookup, so a missing payload or failed share is never retried on
        // a later intent.
        shareAttempted = true
        val payload = XhsShareManager.getPayload()
        if (payload == null) {
            finishWithError(-1, "share payload empty")
            return
        }
        try {
            if (payload.isVideo) {
                shareVideoNote(payload.videoUrl, payload.coverUrl)
            } else {
                shareImageNote(payload.imageResources)
            }
        } catch (t: Exception) {
            finishWithError(-1, "share failed")
        }
    }

    private fun registerSdk() {
        // The image cache goes under cacheDir/jalsalia/image. The SDK is set to clear it once a
        // share completes.
        val imageCacheDir = File(cacheDir, "$PROVIDER_DIR${File.separator}image")
        if (!imageCacheDir.exists()) {
            imageCacheDir.mkdirs()
        }
        // Runs on every onCreate. The outcome only updates the registration state in
        // XhsShareManager through RegisterCallback.
        XhsShareSdk.registerApp(
            this,
            ShareConfig.XHS_APP_ID,
            XhsShareGlobalConfig()
                .setEnableLog(false)
                .setClearCacheWhenShareComplete(true)
                .setCacheDirPath(imageCacheDir.path)
                .setFileProviderAuthority(ShareConfig.FILE_PROVIDER_AUTHORITY),
            RegisterCallback(),
        )
    }

    private fun setupShareCallback() {
        val callback = object : XhsShareCallback {
            override fun onSuccess(sessionId: String) {
                XhsShareManager.finish(success = true, sessionId = sessionId)
                finish()
            }

            // Only onError2 reports failures; onError is left empty.
            override fun onError2(sessionId: String, errorCode: Int, subCode: Int, errorMessage: String, throwable: Throwable?) {
                finishWithError(errorCode, errorMessage)
            }

            override fun onError(sessionId: String, errorCode: Int, errorMessage: String, throwable: Throwable?) {}
        }
        shareCallback = callback
        // Recorded in the shared companion field so onDestroy can tell whether the SDK still holds
        // this instance's callback.
        activeShareCallback = callback
        XhsShareSdk.setShareCallback(callback)
    }

    /**
     * Share image note (image note).
     *
     * Params:
     *   imageResources  The image resource list, set the corresponding sharing content according to the resource type:
     *                   URL:         XhsImageResourceBean.fromUrl(url)
     *                   Local file:  XhsImageResourceBean(Uri) (need to call grantUriPermission first)
     */
    private fun shareImageNote(imageResources: List<XhsShareManager.ShareSource>) {
        val versionCheckResult = XhsShareSdkTools.isSupportShareNote(this)
        if (!versionCheckResult.isSupportShare) {
            val errorCode = versionCheckResult.checkResultCode
            // A check code of -1 is reported as "not install"; the video path passes the SDK's own
            // message instead.
            if (errorCode == -1) {
                finishWithError(-1, "not install")
            } else {
                finishWithError(errorCode, versionCheckResult.errorMessage)
            }
            return
        }

        val xhsNote = XhsNote()
        // An empty list still shares a note, just without image info.
        if (imageResources.isNotEmpty()) {
            val imageResourceList = mutableListOf<XhsImageResourceBean>()
            imageResources.forEach { resource ->
                val imageBean = when (resource) {
                    is XhsShareManager.ShareSource.NetworkUrl -> XhsImageResourceBean.fromUrl(resource.url)
                    is XhsShareManager.ShareSource.LocalUri -> {
                        // The URI permission is granted before the bean is built, as the doc
                        // comment requires for local files.
                        grantUri(resource.uri)
                        XhsImageResourceBean(resource.uri)
                    }
                }
                imageResourceList.add(imageBean)
            }
            xhsNote.setImageInfo(XhsImageInfo(imageResourceList))
        }
        XhsShareSdk.shareNote(this, xhsNote)
    }

    /**
     * Share video (video note).
     *
     * @param videoUrl  The video URL
     * @param coverUrl  Cover URL (optional)
     */
    private fun shareVideoNote(videoUrl: String?, coverUrl: String?) {
        // A blank URL fails before the version check is made.
        if (videoUrl.isNullOrBlank()) {
            finishWithError(-1, "video url empty")
            return
        }

        val versionCheckResult = XhsShareSdkTools.isSupportShareNote(this)
        if (!versionCheckResult.isSupportShare) {
            finishWithError(versionCheckResult.checkResultCode, versionCheckResult.errorMessage)
            return
        }

        val videoResource = XhsVideoResourceBean.fromUrl(videoUrl)

        // The cover is attached only when a non-blank cover URL is given.
        val videoInfo = if (!coverUrl.isNullOrBlank()) {
            XhsVideoInfo(videoResource, XhsImageResourceBean.fromUrl(coverUrl))
        } else {
            XhsVideoInfo(videoResource)
        }
        val xhsNote = XhsNote().apply {
            setVideoInfo(videoInfo)
        }
        XhsShareSdk.shareNote(this, xhsNote)
    }

    /**
     * Nested rather than inner, so it holds no activity reference and only flips XhsShareManager's
     * registration flag.
     */
    class RegisterCallback : XhsShareRegisterCallback {
        override fun onSuccess() {
            XhsShareManager.markRegistered()
        }

        override fun onError(errorCode: Int, errorMessage: String?, throwable: Exception?) {
            XhsShareManager.markUnregistered()
        }
    }
}
