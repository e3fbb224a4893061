/*
 * Turns the material list into a payload for a preview screen and manages poster images written to
 * the cache directory. build converts each item, skips any that cannot be converted, and maps the
 * tapped index to its place in the shorter list. Each poster conversion writes a new timestamped
 * JPEG and stores its path back on the item. Every successful save deletes the other poster
 * preview files.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import android.graphics.Bitmap

import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.AdpShareContentVO
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.ShareTargetMaterialVO
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity.MediaDisplayInfo
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity.MediaType

import java.io.File
import java.io.FileOutputStream

object ShareAiMaterialPreviewDataBuilder {

    private const val PREVIEW_POSTER_FILE_PREFIX = "share_ai_material_poster_preview"

    /**
     * position indexes model.targetMaterialItems, not the master list passed to build.
     */
    data class PreviewPayload(
        val model: AdpShareContentVO,
        val position: Int,
    )

    fun build(
        context: Context,
        masterList: List<MediaDisplayInfo>,
        masterIndex: Int,
    ): PreviewPayload? {
        if (masterList.isEmpty() || masterIndex !in masterList.indices) {
            return null
        }
        val vos = mutableListOf<ShareTargetMaterialVO>()
        /**
         * Example: for [poster without bitmap, image, video] with masterIndex 2, the poster is
         * skipped, the image lands at 0 and the video at 1, so position is 1. If the tapped item
         * itself is skipped, position stays -1 and build returns null.
         */
        var position = -1
        masterList.forEachIndexed { index, item ->
            val vo = toPreviewVo(context, item) ?: return@forEachIndexed
            if (index == masterIndex) {
                position = vos.size
            }
            vos.add(vo)
        }
        if (vos.isEmpty() || position < 0) {
            return null
        }
        val model = AdpShareContentVO().apply {
            targetMaterialItems = vos
            contentType = -1
            _isFromShareMaterialTab = true
        }
        return PreviewPayload(model, position)
    }

    /**
     * 为海报素材重新生成预览用文件路径；bitmap 为空时清空路径。
     */
    fun updatePosterPreviewCache(
        context: Context,
        item: MediaDisplayInfo,
        bitmap: Bitmap?,
    ) {
        // Items that are not posters are left unchanged.
        if (item.wxkMediaType != MediaType.POSTER) {
            return
        }
        if (bitmap == null) {
            // Clears the path so the item no longer refers to an earlier file, which a later save
            // may delete.
            item.posterPreviewFilePath = null
            return
        }
        // Stores null if the save fails.
        item.posterPreviewFilePath = savePosterPreviewFile(context, bitmap)
    }

    private fun toPreviewVo(context: Context, item: MediaDisplayInfo): ShareTargetMaterialVO? {
        return when (item.wxkMediaType) {
            MediaType.POSTER -> {
                // A poster without a bitmap, or whose save fails, is dropped from the preview.
                val bitmap = item.posterBitmap ?: return null
                val filePath = savePosterPreviewFile(context, bitmap) ?: return null
                item.posterPreviewFilePath = filePath
                ShareTargetMaterialVO().apply {
                    // The file path is turned into a file URI. The media type falls back to POSTER
                    // when the item has none.
                    mvalue = "file://$filePath"
                    vccpMediaType = item.vccpMediaType ?: MediaType.POSTER
                }
            }
            MediaType.VIDEO -> ShareTargetMaterialVO().apply {
                videoUrl = item.videoUrl
                mvalue = item.image
                vccpMediaType = item.vccpMediaType
            }
            MediaType.IMAGE -> ShareTargetMaterialVO().apply {
                mvalue = item.image
                vccpMediaType = item.vccpMediaType
            }
            else -> null
        }
    }

    private fun savePosterPreviewFile(context: Context, bitmap: Bitmap): String? {
        return try {
            // Names carry a millisecond timestamp, so two saves in the same millisecond write to
            // the same file.
            val fileName = "${PREVIEW_POSTER_FILE_PREFIX}_${System.currentTimeMillis()}.jpg"
            val file = File(context.cacheDir, fileName)
            // use closes the stream even if compress throws; the quality is 95 out of 100.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
            }
            // Runs only after a successful write and keeps the file just written.
            clearStalePosterPreviewFiles(context.cacheDir, keepFileName = fileName)
            file.absolutePath
        } catch (_: Exception) {
            null
        }
    }

    private fun clearStalePosterPreviewFiles(cacheDir: File, keepFileName: String) {
        // listFiles gives null for an unreadable directory, and then nothing is deleted. Failed
        // deletes are ignored.
        cacheDir.listFiles()?.forEach { file ->
            if (file.name.startsWith(PREVIEW_POSTER_FILE_PREFIX) && file.name != keepFileName) {
                file.delete()
            }
        }
    }
}
