/*
 * Builds the media list for sharing a note to Xiaohongshu (Xhs), choosing a path from the plan's
 * note type on the IO dispatcher. For image notes, each plan item becomes either a network image
 * URL or a FileProvider URI for a poster bitmap that has been cropped and written as a JPEG in the
 * cache directory. A failed poster falls back to the first product image in masterList. Items that
 * still produce nothing are left out of the list and reported through partialImageFailed. For
 * video notes, only the video URL and cover URL are passed through.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import com.jalsalia.purchase.shareagent.xhs.XhsShareManager
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * AI 分享：提前准备小红书 App 需要的媒体。
 *  - 图文笔记：图片/海报
 *  - 视频笔记：视频
 *
 * 关键规则：
 *  - 视频笔记不把视频下载成本地文件，只传递视频 URL + 封面 URL。
 *  - 海报：用 [ShareAiPosterRenderHelper] 生成的位图，裁剪后本地导出到 FileProvider 拿到
 *   [XhsShareManager.ShareSource.LocalUri]。
 */
internal object ShareAiXhsMediaPreparer {

    /**
     * Subdirectory under host.cacheDir where poster JPEGs are written; each share writes a new
     * timestamped file here.
     */
    private const val XHS_CACHE_DIR = "jalsalia/image"

    /**
     * Image notes fill only imageResources; video notes leave imageResources empty and set
     * videoUrl, plus coverUrl when a non-blank image exists.
     */
    data class PreparedMedia(
        /** 分享给小红书的图片资源：网络图片或本地海报 URI，失败项不占位 */
        val imageResources: List<XhsShareManager.ShareSource>,
        /** 仅在视频笔记时为视频 URL，不下载到本地。 */
        val videoUrl: String? = null,
        /** 视频封面 URL */
        val coverUrl: String? = null,
        /** 有图片准备失败（含海报生成失败且无商品图兜底）时为 true */
        val partialImageFailed: Boolean = false
    )

    /**
     * The image path always returns a value, possibly with an empty list; null comes only from the
     * video path when there is no usable video URL.
     */
    suspend fun prepare(
        host: ShareGoodsAiPanelActivity,
        plan: ShareAiXhsMaterialPlan,
        posterHelper: ShareAiPosterRenderHelper?,
        masterList: List<ShareInfoNewEntity.MediaDisplayInfo> = emptyList()
    ): PreparedMedia? = withContext(Dispatchers.IO) {
        when (plan.noteType) {
            ShareAiXhsNoteType.IMAGE -> prepareImages(host, plan.items, posterHelper, masterList)
            ShareAiXhsNoteType.VIDEO -> prepareVideo(plan.items.firstOrNull())
        }
    }

    private suspend fun prepareImages(
        host: ShareGoodsAiPanelActivity,
        items: List<ShareInfoNewEntity.MediaDisplayInfo>,
        posterHelper: ShareAiPosterRenderHelper?,
        masterList: List<ShareInfoNewEntity.MediaDisplayInfo>
    ): PreparedMedia {
        // An empty plan gives an empty list with partialImageFailed false, so callers must check
        // the list as well as the flag.
        if (items.isEmpty()) {
            return PreparedMedia(emptyList())
        }
        val out = ArrayList<XhsShareManager.ShareSource>()
        // Counts items that produced no source; it is only compared with zero. For example, a
        // blank IMAGE plus a failed POSTER with no master image gives an empty list and a count of
        // 2, so the flag is true.
        var partialFailed = 0

        for (item in items) {
            when (item.wxkMediaType) {
                ShareInfoNewEntity.MediaType.IMAGE -> {
                    val url = item.image
                    if (!url.isNullOrBlank()) {
                        out.add(XhsShareManager.ShareSource.NetworkUrl(url))
                    } else {
                        partialFailed++
                    }
                }
                ShareInfoNewEntity.MediaType.POSTER -> {
                    val uri = preparePosterUri(host, posterHelper, item)
                    if (uri != null) {
                        out.add(XhsShareManager.ShareSource.LocalUri(uri))
                    } else {
                        // The same master URL is reused for every poster that fails, so several
                        // failed posters can add duplicate entries.
                        firstProductImageResource(masterList)?.let { out.add(it) } ?: partialFailed++
                    }
                }
                else -> partialFailed++
            }
        }
        return PreparedMedia(
            imageResources = out,
            partialImageFailed = partialFailed > 0
        )
    }

    private fun firstProductImageResource(
        masterList: List<ShareInfoNewEntity.MediaDisplayInfo>
    ): XhsShareManager.ShareSource.NetworkUrl? {
        // Only the first IMAGE entry is checked; if its URL is blank the result is null even when
        // later IMAGE entries have URLs.
        val imageUrl = masterList.firstOrNull { it.wxkMediaType == ShareInfoNewEntity.MediaType.IMAGE }
            ?.image?.takeIf { it.isNotBlank() } ?: return null
        return XhsShareManager.ShareSource.NetworkUrl(imageUrl)
    }

    private suspend fun preparePosterUri(
        host: ShareGoodsAiPanelActivity,
        posterHelper: ShareAiPosterRenderHelper?,
        item: ShareInfoNewEntity.MediaDisplayInfo
    ): Uri? {
        val existed = item.posterBitmap
        // A bitmap already on the item is used directly; otherwise the helper runs on Main, and
        // both awaits must return true before a snapshot is taken.
        val bitmap = existed ?: withContext(Dispatchers.Main) {
            val helper = posterHelper ?: return@withContext null
            if (!helper.awaitDownloadQrcodeImageIfNeed()) return@withContext null
            if (!helper.awaitDownloadPosterSnapshot()) return@withContext null
            helper.snapshotPosterBitmap()
        } ?: return null
        val cropped = cropForXhs(bitmap) ?: return null
        return bitmapToCacheUri(host, cropped)
    }

    /**
     * 设计稿 750×1334，从 CROP_TOP 开始截取 CROP_WIDTH × CROP_HEIGHT 区域，
     * 裁剪区域按当前 bitmap 尺寸等比换算。
     */
    private const val DESIGN_WIDTH  = 750
    private const val DESIGN_HEIGHT = 1334
    private const val CROP_TOP    = 185
    private const val CROP_HEIGHT = 840
    private const val CROP_WIDTH  = 750

    /**
     * 按 bitmap 尺寸等比裁剪，返回 [CROP_WIDTH] × [CROP_HEIGHT] 的 Bitmap，失败返回 null。
     *
     *       实现：
     *       - 设计稿 750×1334 → imgScale = bitmap.height / 1334
     *       - calHeight = CROP_HEIGHT × imgScale（从 CROP_TOP 换算后的位置开始向下截）
     *       - calWidth  = CROP_WIDTH × (bitmap.width / 750)
     *       - 水平居中
     *       - 超出 bitmap 边界时收缩裁剪尺寸，尺寸不足时返回 null
     */
    fun cropForXhs(src: Bitmap): Bitmap? {
        // Worked case 1080×1920: width scale 1.44, height scale about 1.439, so the crop is 1080
        // wide and 1208 high, starting at y=266, and is then scaled to 750×840. The two axes are
        // scaled independently, so a source whose ratio differs from 750:1334 comes out stretched.
        if (src.isRecycled || src.width <= 0 || src.height <= 0) return null
        return try {
            // 等比缩放系数（bitmap 尺寸 / 设计稿尺寸）
            val imgWidthScale  = src.width.toFloat()  / DESIGN_WIDTH
            val imgHeightScale = src.height.toFloat() / DESIGN_HEIGHT

            val calHeight = (CROP_HEIGHT * imgHeightScale).toInt().coerceAtLeast(1)
            val calWidth  = (CROP_WIDTH  * imgWidthScale).toInt().coerceAtLeast(1)

            // 水平居中；Y 从按比例换算的 CROP_TOP 开始
            val calX = ((src.width - calWidth) / 2).coerceAtLeast(0)
            var calY = (CROP_TOP * imgHeightScale).toInt().coerceAtLeast(0)

            // 防越界：bitmap 实际尺寸不足时收缩裁剪尺寸
            val safeX = calX
            val safeY = calY
            val safeW = if (safeX + calWidth  > src.width)  src.width  - safeX else calWidth
            val safeH = if (safeY + calHeight > src.height) src.height - safeY else calHeight
            if (safeW <= 0 || safeH <= 0) return null

            val cropped = Bitmap.createBitmap(src, safeX, safeY, safeW, safeH)

            // A crop that is already 750×840 is returned without a scaling copy.
            if (cropped.width == CROP_WIDTH && cropped.height == CROP_HEIGHT) return cropped

            // 输出固定尺寸：缩放到 750×840
            val scaled = Bitmap.createScaledBitmap(cropped, CROP_WIDTH, CROP_HEIGHT, /* filter = */ true)
            // The identity check avoids recycling the bitmap being returned; src is never recycled
            // here.
            if (scaled !== cropped && !cropped.isRecycled) cropped.recycle()
            scaled
        } catch (e: Exception) {
            null
        }
    }

    private fun bitmapToCacheUri(host: ShareGoodsAiPanelActivity, bitmap: Bitmap): Uri? {
        return try {
            val dir = File(host.cacheDir, XHS_CACHE_DIR)
            if (!dir.exists()) dir.mkdirs()
            // The name is unique per millisecond; two writes in the same millisecond would share a
            // file.
            val file = File(dir, "xhs_share_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.flush()
            }
            // getUriForFile throws when this authority or path is not set up as a FileProvider,
            // and the catch turns that into null, so the poster falls back.
            FileProvider.getUriForFile(host, "jalsalia.vswxk.fileprovider", file)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 视频笔记：只透传视频 URL 和封面 URL，不下载到本地。
     */
    private fun prepareVideo(item: ShareInfoNewEntity.MediaDisplayInfo?): PreparedMedia? {
        val src = item ?: return null
        // A null or blank video URL gives null for the whole result, but a blank cover only makes
        // coverUrl null.
        val url = src.videoUrl ?: return null
        if (url.isBlank()) return null
        val cover = src.image?.takeIf { it.isNotBlank() }
        return PreparedMedia(
            imageResources = emptyList(),
            videoUrl = url,
            coverUrl = cover
        )
    }
}
