/*
 * Builds a share image by scaling a screenshot to a fixed dp width, drawing a downloaded
 * background against its bottom edge, and placing a square QR code near the bottom-right corner.
 * compose takes the QR code from share info, while composePreview downloads it from a given URL.
 * Both then run composeWithQrBitmap on Dispatchers.Default, which logs a reason and returns null
 * as soon as any image is missing or invalid. prefetchComposeAssets only downloads both images to
 * report whether they load. Every download goes through the Fresco helper and resumes a
 * cancellable coroutine.
 */
package com.jalsalia.vswxk.main.ui.screenshotshare

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import app.image.FrescoHelper
import app.image.ImageSuccessListener
import app.image.ImageLoadListener
import util.DensityUtil
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.crop.Base64Decoder
import com.jalsalia.vswxk.main.ui.screenshotshare.model.GenerateShareInfoModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class GoodsScreenshotShareComposer(
    private val context: Context
) {
    suspend fun compose(screenshot: Bitmap, bgUrl: String, shareInfo: GenerateShareInfoModel): Bitmap? {
        // The QR bitmap is resolved before composing starts, but the background is downloaded
        // later, inside composeWithQrBitmap.
        return composeWithQrBitmap(screenshot, bgUrl, loadQrBitmap(shareInfo))
    }

    suspend fun composePreview(screenshot: Bitmap, bgUrl: String, defaultQrUrl: String): Bitmap? {
        return composeWithQrBitmap(screenshot, bgUrl, downloadBitmap(defaultQrUrl))
    }

    /**
     * Returns true only when both downloads produce a bitmap. The bitmaps themselves are
     * discarded.
     */
    suspend fun prefetchComposeAssets(bgUrl: String, defaultQrUrl: String): Boolean {
        AppLog.info(GoodsScreenshotShareComposer::class.java, "$LOG_PREFIX prefetch start")
        val bg = downloadBitmap(bgUrl)
        val qr = downloadBitmap(defaultQrUrl)
        val ready = bg != null && qr != null
        AppLog.info(javaClass, "$LOG_PREFIX prefetch done ready=$ready bgReady=${bg != null} qrReady=${qr != null}")
        return ready
    }

    private suspend fun composeWithQrBitmap(screenshot: Bitmap, bgUrl: String, qrBitmap: Bitmap?): Bitmap? {
        return withContext(Dispatchers.Default) {
            // At density 3, 375 dp gives a 1125 px wide canvas. Its height equals the scaled
            // screenshot's height, so anything drawn below that is clipped.
            val contentWidthPx = dpToPx(CANVAS_WIDTH_DP)
            val topBitmap = scaleBitmapToWidth(screenshot, contentWidthPx) ?: run {
                AppLog.error(javaClass, "$LOG_PREFIX compose fail reason=invalidScreenshot")
                return@withContext null
            }
            val bgBitmap = downloadBitmap(bgUrl) ?: run {
                AppLog.error(javaClass, "$LOG_PREFIX compose fail reason=backgroundDownload")
                return@withContext null
            }
            val qr = qrBitmap ?: run {
                AppLog.error(javaClass, "$LOG_PREFIX compose fail reason=qrDownloadOrDecode")
                return@withContext null
            }
            val scaledBg = scaleBitmapToWidth(bgBitmap, contentWidthPx) ?: run {
                AppLog.error(javaClass, "$LOG_PREFIX compose fail reason=invalidBackground")
                return@withContext null
            }

            val qrSizePx = dpToPx(QR_SIZE_DP)
            // The QR code is forced square, so a non-square source is stretched.
            val qrForDraw = Bitmap.createScaledBitmap(qr, qrSizePx, qrSizePx, true)
            val result = Bitmap.createBitmap(contentWidthPx, topBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)

            canvas.drawBitmap(topBitmap, 0f, 0f, null)
            // Background is aligned to the bottom of the screenshot
            val bgTop = (topBitmap.height - scaledBg.height).coerceAtLeast(0)
            // A background taller than the screenshot gets bgTop 0, and its lower part falls
            // outside the canvas.
            canvas.drawBitmap(scaledBg, 0f, bgTop.toFloat(), null)

            // At density 3 the QR code is 225 px with 114 px margins, so qrLeft = 1125 - 114 - 225
            // = 786, and qrTop is 339 px above the bottom edge.
            val qrLeft = contentWidthPx - dpToPx(QR_MARGIN_END_DP) - qrSizePx
            val qrTop = topBitmap.height - dpToPx(QR_MARGIN_BOTTOM_DP) - qrSizePx
            canvas.drawBitmap(qrForDraw, qrLeft.toFloat(), qrTop.toFloat(), null)
            AppLog.info(javaClass, "$LOG_PREFIX compose ok size=${result.width}x${result.height}")
            result
        }
    }

    // Resumes with a mutable ARGB_8888 copy of the loaded bitmap, or null on failure
    private suspend fun downloadBitmap(url: String): Bitmap? = suspendCancellableCoroutine { cont ->
        FrescoHelper.urlRequest(url)
            .asBitmap()
            .setListener(object : ImageSuccessListener() {
                override fun onSuccess(result: ImageLoadListener.ImageResult?) {
                    val bitmap = result?.bitmap
                    // The continuation is resumed only while the coroutine is still active, so a
                    // load that finishes after cancellation is dropped.
                    if (cont.isActive) {
                        // A recycled bitmap counts as a failure. The copy is a separate mutable
                        // ARGB_8888 bitmap, not the loader's own instance.
                        cont.resume(if (bitmap == null || bitmap.isRecycled) null else bitmap.copy(Bitmap.Config.ARGB_8888, true))
                    }
                }

                override fun onFailure() {
                    if (cont.isActive) {
                        cont.resume(null)
                    }
                }
            })
            .build()
            .load()
    }

    private suspend fun loadQrBitmap(shareInfo: GenerateShareInfoModel): Bitmap? {
        val base64 = shareInfo.wxXiaochengxuQRCodeContent
        // A non-blank base64 payload wins over the URL even when both are set.
        if (!base64.isNullOrBlank()) {
            return Base64Decoder.decodeToBitmap(base64)
        }

        val url = shareInfo.wxXiaochengxuQRCodeUrl
        // When neither source is usable this returns null, and composing then fails with reason
        // qrDownloadOrDecode.
        if (url.isNullOrBlank()) {
            return null
        }
        return downloadBitmap(url)
    }

    private fun scaleBitmapToWidth(source: Bitmap, targetWidth: Int): Bitmap? {
        // An image or target with no area cannot be scaled, so null is returned and the caller
        // logs an invalid screenshot or background.
        if (source.width <= 0 || source.height <= 0 || targetWidth <= 0) {
            return null
        }
        val scale = targetWidth.toFloat() / source.width.toFloat()
        // Scaling 720x1280 to 1125 px gives scale 1.5625 and height 2000. The floor of 1 keeps
        // very wide, short images from reaching zero height.
        val targetHeight = DensityUtil.roundToInt(source.height * scale).coerceAtLeast(1)
        return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true)
    }

    /**
     * At density 2.75, 75 dp becomes 206.25 and is rounded to a whole pixel count.
     */
    private fun dpToPx(dp: Int): Int = DensityUtil.roundToInt(dp * context.resources.displayMetrics.density)

    companion object {
        private const val LOG_PREFIX = "[ScreenshotShare]"
        private const val CANVAS_WIDTH_DP = 375
        private const val QR_SIZE_DP = 75
        private const val QR_MARGIN_END_DP = 38
        private const val QR_MARGIN_BOTTOM_DP = 38
    }
}
