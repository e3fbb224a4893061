/*
 * Shares the posters selected in the subject panel to the Xhs app. It checks the host activity,
 * the gate, the install state and SDK support, then crops and saves each selected bitmap off the
 * main thread, copies the promo text to the clipboard and hands the resulting content Uris to
 * XhsShareManager. A progress dialog covers the preparation. Analytics go through
 * ShareSubjectShareAnalyticsHelper at click time, on preparation failure, and from the share
 * callback's success, error and timeout paths.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import broadcast.LocalBroadcastHelper
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.xhs.XhsShareManager
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiXhsGate
import com.xingin.xhssharesdk.model.other.VersionCheckResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import share.agent.ShareEventConstants
import java.io.File
import java.io.FileOutputStream

internal object ShareSubjectXhsShareHelper {

    /**
     * Each guard returns before any analytics fire, so the click event is recorded only when the
     * Xhs checks pass and the selection is non-empty.
     */
    fun shareToXhs(
        host: ShareSubjectPanelActivity,
        promoCopyView: ShareSubjectPromoCopyView,
        materialView: ShareSubjectMaterialSelectView
    ) {
        if (host.isFinishing || host.isDestroyed) return
        // The gate returns silently, with no toast, unlike the install and support checks below.
        if (!ShareAiXhsGate.isXhsShareEnabled(host)) return
        if (!XhsShareManager.isXhsInstalled(host)) {
            ToastUtils.showLongToast("请先安装小红书APP")
            return
        }
        val checkResult = XhsShareManager.checkShareSupport(host)
        // A null check result is treated as supported, and sharing continues.
        if (checkResult != null && !checkResult.isSupportShare) {
            showVersionError(checkResult)
            return
        }

        val items = materialView.getSelectedItems()
        if (items.isEmpty()) {
            ToastUtils.showLongToast("请先选择要分享的海报")
            return
        }
        // Recorded with the selected count before any image is prepared, so it also counts
        // attempts whose preparation later fails.
        ShareSubjectShareAnalyticsHelper.trigXhsBtnClick(host.dataHelper, items.size)
        // The preview text is read once here and reused for the clipboard step and the share
        // callback.
        val copyText = promoCopyView.currentPreviewText()
        ShareSubjectShareAnalyticsHelper.reportXhsShareTo(host.dataHelper, copyText)

        // lifecycleScope ties the work to the host and cancels it when the activity is destroyed;
        // everything except the IO block runs on the main thread.
        host.lifecycleScope.launch {
            ProgressDialogHelper.showDialog(host)
            try {
                // Items with no bitmap are dropped here, which is one way the share list can end
                // up shorter than the selection.
                val bitmaps = items.mapNotNull { it.bitmap }
                // 逐张裁海报 + 保存 Uri 含 IO，切到 IO 线程避免阻塞主线程
                val shareItems = withContext(Dispatchers.IO) {
                    collectShareImages(host, bitmaps)
                }
                if (shareItems.isEmpty()) {
                    ToastUtils.showLongToast("素材准备失败，请重试")
                    ShareSubjectShareAnalyticsHelper.trigXhsSdkLaunch(
                        host.dataHelper, false, 0,
                        "image",
                        "sdk_error"
                    )
                    return@launch
                }
                // For example, three selected posters where one has no bitmap or fails to crop or
                // save give two share items; the user is warned, but the share goes ahead.
                if (shareItems.size < items.size) {
                    ToastUtils.showLongToast("部分海报尚未生成，已跳过")
                }

                // 复制文案到剪切板
                if (copyText.isNotEmpty()) {
                    val copied = copyTextToClipboard(host, copyText)
                    if (!copied) {
                        ToastUtils.showLongToast("文案复制失败，请重试")
                        ShareSubjectShareAnalyticsHelper.trigXhsSdkLaunch(
                            host.dataHelper, false, shareItems.size,
                            "image",
                            "sdk_error"
                        )
                        return@launch
                    }
                    ToastUtils.showLongToast("文案已复制，请手动粘贴进笔记，并进行适当编辑，避免被小红书判罚")
                }
                // Dismissed before Xhs is launched so the dialog does not stay over the panel; the
                // finally block dismisses it again on every path.
                ProgressDialogHelper.dismissDialog()
                XhsShareManager.shareImages(host, shareItems, newCallback(host, copyText, shareItems.size))
            } catch (e: Exception) {
                // A thrown exception gets the same toast as an empty result but records no
                // analytics event.
                ToastUtils.showLongToast("素材准备失败，请重试")
                return@launch
            } finally {
                // 确保任何路径（包括 return）都关闭 loading
                ProgressDialogHelper.dismissDialog()
            }
        }
    }

    /**
     * Each bitmap is cropped and then saved, and a failure at either step skips that bitmap
     * silently, so the result keeps the input order but can be shorter.
     */
    private fun collectShareImages(
        context: Activity,
        bitmaps: List<Bitmap>
    ): List<XhsShareManager.ShareSource> {
        val result = ArrayList<XhsShareManager.ShareSource>()
        for (bitmap in bitmaps) {
            val cropped = cropPoster(bitmap) ?: continue
            val uri = saveBitmapToUri(context, cropped) ?: continue
            result.add(XhsShareManager.ShareSource.LocalUri(uri))
        }
        return result
    }

    /**
     * 按 750x1334 的逻辑画布比例，从顶部 185 处裁出 750x840 的区域，再缩放到 750x840
     */
    private fun cropPoster(source: Bitmap): Bitmap? {
        if (source.isRecycled || source.width <= 0 || source.height <= 0) return null
        return try {
            // 宽按 750 的逻辑宽换算，高按 1334 的逻辑高换算
            val scaleX = source.width.toFloat() / 750f
            val scaleY = source.height.toFloat() / 1334f
            // 逻辑顶部裁切 185px，裁切高 840px，按 scaleY 还原到原始像素
            val targetTopCropPx = (185f * scaleY).toInt().coerceAtLeast(0)
            val targetCropHeightPx = (840f * scaleY).toInt().coerceAtLeast(1)
            val srcTargetWidth = (750f * scaleX).toInt().coerceAtLeast(1)

            // 确保裁切宽度 <= 源图片宽度
            val actualCropWidth = minOf(srcTargetWidth, source.width)
            // x: 居中裁切
            val x = (source.width - actualCropWidth) / 2
            // y: 从顶部裁切边距开始截取
            val y = targetTopCropPx
            // 裁切高度取目标高度与剩余空间的较小值
            val actualHeight = minOf(targetCropHeightPx, source.height - y)

            // A null here makes collectShareImages skip this poster.
            if (actualCropWidth <= 0 || actualHeight <= 0) return null
            val cropped = Bitmap.createBitmap(source, x, y, actualCropWidth, actualHeight)
            // 非目标尺寸时缩放到 750x840
            if (cropped.width != 750 || cropped.height != 840) {
                val scaled =
                    Bitmap.createScaledBitmap(cropped, 750, 840, true)
                if (scaled != cropped && !cropped.isRecycled) cropped.recycle()
                scaled
            } else {
                cropped
            }
        } catch (e: Exception) {
            // Any exception during cropping or scaling becomes null, which the caller treats as a
            // skipped poster.
            null
        }
    }

    private fun showVersionError(result: VersionCheckResult) {
        // Codes -2 and -1 get their own toasts and any other code gets a generic one; onError
        // below uses the same codes and messages.
        when (result.checkResultCode) {
            -2 -> {
                ToastUtils.showLongToast("当前小红书版本过低，请升级后重试")
            }

            -1 -> {
                ToastUtils.showLongToast("请先安装小红书APP")
            }

            else -> {
                ToastUtils.showLongToast("当前无法分享到小红书")
            }
        }
    }

    /**
     * 把 Bitmap 保存到缓存目录的临时文件，返回对应的 FileProvider 内容 Uri，失败时返回 null
     */
    private fun saveBitmapToUri(context: Activity, bitmap: Bitmap): Uri? {
        return try {
            // FileProvider.getUriForFile throws if no provider with this authority covers this
            // cache path; the catch turns that into null.
            val dir = File(context.cacheDir, "jalsalia/image")
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, "xhs_share_" + System.currentTimeMillis() + ".jpg")
            // use closes the stream even if compress throws; images are written as JPEG at quality
            // 90.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                fos.flush()
            }
            FileProvider.getUriForFile(context, "jalsalia.vswxk.fileprovider", file)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 复制文案到系统剪切板
     */
    private fun copyTextToClipboard(context: Activity, text: String): Boolean {
        return try {
            // Any exception from the copy utility becomes false, which makes shareToXhs stop with
            // a failure toast and an sdk_error event.
            com.jalsalia.vswxk.base.utils.StringUtils.copyText(context, text)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun newCallback(
        activity: ShareSubjectPanelActivity,
        copyText: String,
        picCount: Int
    ): XhsShareManager.ShareCallback {
        return object : XhsShareManager.ShareCallback {
            override fun onSuccess(sessionId: String) {
                // Both success broadcasts go out before the activity check, so listeners are told
                // even after the panel has closed, while analytics need the live activity's
                // dataHelper.
                LocalBroadcastHelper.sendAction("SHARE_SUCESS_ACTION")
                LocalBroadcastHelper.sendAction(ShareEventConstants.SHARE_SUCCESS_ACTION)
                if (activity.isFinishing || activity.isDestroyed) return
                ShareSubjectShareAnalyticsHelper.trigXhsSdkLaunch(
                    activity.dataHelper, true, picCount,
                    "image"
                )
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                // The chosen string is both the toast's category and the failure reason sent to
                // analytics.
                val reason = when (errorCode) {
                    -2 -> {
                        ToastUtils.showLongToast("当前小红书版本过低，请升级后重试")
                        "version_low"
                    }

                    -1 -> {
                        ToastUtils.showLongToast("请先安装小红书APP")
                        "not_installed"
                    }

                    else -> {
                        ToastUtils.showLongToast("分享失败，请重试")
                        "sdk_error"
                    }
                }
                ShareSubjectShareAnalyticsHelper.trigXhsSdkLaunch(
                    activity.dataHelper, false, picCount,
                    "image", reason
                )
            }

            override fun onTimeout() {
                // A timeout is reported as a failure with the reason "timeout" and the prepared
                // picture count.
                ToastUtils.showLongToast("跳转小红书超时，请重试")
                ShareSubjectShareAnalyticsHelper.trigXhsSdkLaunch(
                    activity.dataHelper, false, picCount,
                    "image",
                    "timeout"
                )
            }
        }
    }
}
