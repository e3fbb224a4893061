/*
 * Shows one screenshot share dialog at a time and, when the user picks a channel, turns the stored
 * screenshot data into a saved image and hands it to ShareAgent. showPanel stores a ShareContext
 * and shows the dialog. shareFromPanel takes that context, closes the panel, shows a progress
 * dialog and launches a main-dispatcher coroutine. That coroutine queries extra share info,
 * recomposes the image or falls back to the preview, saves it and starts the share. showing,
 * shareInFlight and currentShareContext are shared object state, so showPanel must run before
 * shareFromPanel.
 */
package com.jalsalia.vswxk.main.ui.screenshotshare

import android.app.Activity
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import app.res2.StringRes
import app.evtatro.GoodsShareInfo
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.main.ui.screenshotshare.model.GenerateShareInfoModel
import com.jalsalia.vswxk.main.ui.screenshotshare.repository.GoodsScreenshotShareRepository
import com.jalsalia.vswxk.main.ui.screenshotshare.ui.ScreenshotShareDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import share.agent.ShareAgent

object ScreenshotSharePanelHandler {

    private const val LOG_PREFIX = "[ScreenshotShare]"
    private const val TAG = "ScreenshotShareDialog"

    const val PROMOTION_TYPE_SCREENSHOT = "screenshot"

    /**
     * SupervisorJob keeps one failed share coroutine from cancelling the scope, so later shares
     * can still launch; nothing here ever cancels the scope itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Keeps the latest share coroutine so that a new launch cancels the previous one first.
     */
    private var shareJob: Job? = null

    /**
     * Holds what shareFromPanel needs after the dialog is gone: screenshotBitmap is the input for
     * recomposition and previewBitmap is the fallback image.
     */
    data class ShareContext(
        val previewBitmap: Bitmap,
        val screenshotBitmap: Bitmap,
        val backgroundUrl: String,
        val goodsInfo: GoodsShareInfo,
        val wxMiniProgramPath: String?,
        val cpsUrl: String?,
    )

    /**
     * Volatile so isShowing sees the latest value from any thread; it is set just before the
     * dialog is shown and reset by clearShowing.
     */
    @Volatile
    private var showing = false

    private var currentDialog: ScreenshotShareDialogFragment? = null

    /**
     * Non-null only from showPanel until a channel click or a dismiss; shareFromPanel rejects a
     * click when it is null.
     */
    internal var currentShareContext: ShareContext? = null

    val isShowing: Boolean get() = showing

    /**
     * Blocks repeated clicks; it stays true from the click until the coroutine's finally block,
     * whether the share starts, fails or is cancelled.
     */
    internal var shareInFlight = false

    /**
     * Both dismissPanel and the dialog's dismiss listener call this, so it may run twice for one
     * dismissal; each call only resets the same three fields.
     */
    private fun clearShowing() {
        showing = false
        currentDialog = null
        currentShareContext = null
    }

    /**
     * Sends one tracking event per channel click, with the product id used for both target_id and
     * product_id and the channel name resolved from shareType.
     */
    private fun reportSharePanel(shareType: Int, goodsInfo: GoodsShareInfo) {
        val extra = JsonObject().apply {
            addProperty("promotion_type", PROMOTION_TYPE_SCREENSHOT)
            addProperty("ad_code", goodsInfo.adCode)
            addProperty("target_id", goodsInfo.productId)
            addProperty("product_id", goodsInfo.productId)
            addProperty("promotion_channel", ShareAgent.getChannelName(shareType))
        }
        EventTracker.logActivityWithParam("active_weixiangke_share_panel", extra)
    }

    private fun saveShareImage(bitmap: Bitmap, callback: (String?) -> Unit) {
        ShareImageUtils.saveBitmapAsync(bitmap) { path ->
            callback(path)
            // The trailing null is the save callback's own return value, not the path.
            null
        }
    }

    /**
     * Turns the callback-based save into a suspend call; a null path comes back as null, and the
     * resume is skipped once the coroutine is no longer active.
     */
    private suspend fun saveShareImageSuspend(bitmap: Bitmap): String? {
        return suspendCancellableCoroutine { continuation ->
            saveShareImage(bitmap) { path ->
                if (continuation.isActive) {
                    continuation.resume(path)
                }
            }
        }
    }

    /**
     * The saved local file becomes the image, and the mini program flag is on only when shareType
     * is 2 and the path is non-blank. For example, shareType 2 with a null path shares a plain
     * image. The result callback passes status, result and message straight back to ShareAgent.
     */
    private fun startShare(activity: Activity, shareType: Int, imagePath: String, ctx: ShareContext) {
        val shareInfo = ShareStartEntity().apply {
            shareStyle = 1
            imageURL = imagePath
            path = ctx.wxMiniProgramPath
            isEnableWxMiniPro = shareType == 2 &&
                !ctx.wxMiniProgramPath.isNullOrBlank()
            promotion_type = PROMOTION_TYPE_SCREENSHOT
            ad_code = ctx.goodsInfo.adCode
            productid = ctx.goodsInfo.productId
            entryId = "1"
            title = activity.getString(StringRes.shareTitle)
            needCheckPermission = false
        }
        ShareAgent.getInstance().shareWithEntity(
            shareType,
            { status, result, message ->
                ShareAgent.getInstance().shareFinishedWithMessage(activity, result, status, message)
            },
            activity,
            shareInfo
        )
    }

    /**
     * dismissAllowingStateLoss avoids throwing after state save; the state is then cleared
     * directly instead of waiting for the dismiss listener.
     */
    fun dismissPanel() {
        currentDialog?.dismissAllowingStateLoss()
        clearShowing()
    }

    fun shareFromPanel(activity: Activity, shareType: Int) {
        if (shareInFlight) {
            AppLog.info(ScreenshotSharePanelHandler::class.java, "$LOG_PREFIX skip click: shareInFlight")
            return
        }

        val ctx = currentShareContext
        if (ctx == null) {
            AppLog.error(ScreenshotSharePanelHandler::class.java, "$LOG_PREFIX click fail: shareContextNull")
            return
        }

        // The flag and the context are taken before anything else, so a second click during this
        // call is skipped or finds no context.
        shareInFlight = true
        currentShareContext = null
        reportSharePanel(shareType, ctx.goodsInfo)
        val channelName = ShareAgent.getChannelName(shareType)
        AppLog.info(ScreenshotSharePanelHandler::class.java, "$LOG_PREFIX click channel=$channelName")
        // The local ctx keeps the data alive after dismissPanel clears the field.
        dismissPanel()
        ProgressDialogHelper.showDialog(activity)

        shareJob?.cancel()
        shareJob = scope.launch {
            try {
                val extShareInfo = GoodsScreenshotShareRepository.queryExtShareInfo(
                    wxMiniProgramPath = ctx.wxMiniProgramPath,
                    cpsUrl = ctx.cpsUrl,
                )

                // Recompose the screenshot with the mini program QR code when available, else share the preview
                val shareBitmap = if (extShareInfo != null) {
                    val model = GenerateShareInfoModel().apply {
                        wxXiaochengxuQRCodeContent = extShareInfo.wxXiaochengxuQRCodeContent
                        wxXiaochengxuQRCodeUrl = extShareInfo.wxXiaochengxuQRCodeUrl
                    }
                    val composer = GoodsScreenshotShareComposer(activity)
                    composer.compose(ctx.screenshotBitmap, ctx.backgroundUrl, model)
                } else {
                    null
                }

                // If the query or compose returns null, previewBitmap is saved; otherwise the
                // composed image is.
                val bitmapToShare = shareBitmap ?: ctx.previewBitmap
                AppLog.info(
                    javaClass,
                    "$LOG_PREFIX queryExt ${if (extShareInfo != null) "ok" else "fail"} recompose=${shareBitmap != null} fallback=${shareBitmap == null}",
                )

                val imagePath = saveShareImageSuspend(bitmapToShare)
                // The progress dialog closes after the save on both the success and blank-path
                // branches, while the catch closes it on exceptions.
                ProgressDialogHelper.dismissDialog()

                if (!imagePath.isNullOrBlank()) {
                    startShare(activity, shareType, imagePath, ctx)
                } else {
                    AppLog.error(javaClass, "$LOG_PREFIX share fail: saveImage")
                    ToastUtils.showLongToast("分享图片准备失败")
                }
            } catch (e: Throwable) {
                ProgressDialogHelper.dismissDialog()
                AppLog.errorWithCause(javaClass, "$LOG_PREFIX share exception", e)
                ToastUtils.showLongToast("分享图片准备失败")
            } finally {
                // These run on every outcome, so the next click is accepted. The context is
                // cleared only if it is still this share's, which leaves one stored by a newer
                // showPanel untouched.
                shareInFlight = false
                if (currentShareContext === ctx) {
                    currentShareContext = null
                }
            }
        }
    }

    fun showPanel(
        activity: Activity,
        previewBitmap: Bitmap,
        screenshotBitmap: Bitmap,
        backgroundUrl: String,
        goodsInfo: GoodsShareInfo,
        wxMiniProgramPath: String?,
        cpsUrl: String?,
    ) {
        // Exits before touching any state when the activity cannot host a dialog.
        if (activity.isFinishing || activity.isDestroyed) {
            AppLog.info(ScreenshotSharePanelHandler::class.java, "$LOG_PREFIX skip show: activityFinishing")
            return
        }
        if (showing) {
            AppLog.info(ScreenshotSharePanelHandler::class.java, "$LOG_PREFIX skip show: alreadyShowing")
            return
        }

        val fragmentManager = (activity as? FragmentActivity)?.supportFragmentManager
        // A host that is not a FragmentActivity, or a manager past state save where show would
        // throw, both skip showing.
        if (fragmentManager == null || fragmentManager.isStateSaved) {
            AppLog.info(ScreenshotSharePanelHandler::class.java, "$LOG_PREFIX skip show: fragmentManagerUnavailable")
            return
        }

        // The context is stored before the dialog appears so that a channel click from it can find
        // the data.
        currentShareContext = ShareContext(
            previewBitmap = previewBitmap,
            screenshotBitmap = screenshotBitmap,
            backgroundUrl = backgroundUrl,
            goodsInfo = goodsInfo,
            wxMiniProgramPath = wxMiniProgramPath,
            cpsUrl = cpsUrl,
        )

        val dialog = ScreenshotShareDialogFragment.newInstance(previewBitmap).apply {
            // Any dismissal, whether by the user or by dismissPanel, resets the handler's state.
            setOnDismissListener { clearShowing() }
        }
        currentDialog = dialog
        showing = true
        dialog.show(fragmentManager, TAG)
        AppLog.info(ScreenshotSharePanelHandler::class.java, "$LOG_PREFIX showPanel")
    }

}
