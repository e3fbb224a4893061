/*
 * Saves each rendered poster bitmap as a JPEG in the app cache, deletes older preview files with
 * the same prefix, and hands the file URIs to ShareMaterialManager's image preview. openPreview
 * runs the steps in order. It checks that the clicked poster has a bitmap, saves every poster that
 * has one, and maps the clicked index to its position among the saved files. It then cleans the
 * cache and opens the preview.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.content.Context
import android.graphics.Bitmap
import app.poster.ShareMaterialManager
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import java.io.File
import java.io.FileOutputStream

/**
 * 海报预览入口。
 *
 * 预览时会把海报写入缓存文件，再通过分享素材管理器交给预览器展示。
 */
object ShareSubjectPosterPreviewLauncher {
    private const val PREVIEW_POSTER_FILE_PREFIX = "subject_poster_preview"

    private fun clearStalePosterPreviewFiles(cacheDir: File, keepFiles: List<String>) {
        // Names are compared because every preview file is written directly into the same cache
        // directory.
        val keepNames = keepFiles.mapNotNull { File(it).name }.toSet()
        cacheDir.listFiles()?.forEach { file ->
            val fileName = file.name
            // Only files with the preview prefix are considered, and the result of delete is
            // ignored.
            if (fileName.startsWith(PREVIEW_POSTER_FILE_PREFIX) && !keepNames.contains(fileName)) {
                file.delete()
            }
        }
    }

    private fun savePosterPreviewFile(context: Context, bitmap: Bitmap): String? {
        return try {
            val file = File(context.cacheDir, buildString {
                append(PREVIEW_POSTER_FILE_PREFIX)
                append("_")
                append(System.currentTimeMillis())
                append(".jpg")
            })
            // The JPEG is written at quality 95, and use closes the stream; any I/O failure makes
            // this return null.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
            }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 打开海报预览。
     *
     * 这里会先把已生成的海报 bitmap 写入临时缓存，再把它们组织成分享素材
     * 结构交给预览组件。
     */
    fun openPreview(context: Context?, posterItems: List<ShareSubjectPosterRenderHelper.PosterItem>, clickIndex: Int) {
        context ?: return
        // getOrNull turns an out-of-range clickIndex into null, so the user gets the "generating"
        // toast instead of a crash.
        val safeCurrent = posterItems.getOrNull(clickIndex)
        if (safeCurrent?.bitmap == null) {
            ToastUtils.showLongToast("海报生成中，请稍候")
            return
        }
        val shareMaterials = arrayListOf<AdpShareContentModel.ShareTargetMaterialVO>()
        val posterPaths = arrayListOf<String>()
        // Posters without a bitmap or with a failed save are skipped, which shifts positions.
        // Example: with [A no bitmap, B, C] and clickIndex 2, realClickIndex becomes 1.
        var realClickIndex = -1
        posterItems.forEachIndexed { index, item ->
            item.bitmap?.let {
                val localPath = savePosterPreviewFile(context, it)
                if (localPath != null) {
                    posterPaths.add(localPath)
                    if (index == clickIndex) {
                        realClickIndex = shareMaterials.size
                    }
                    shareMaterials.add(AdpShareContentModel.ShareTargetMaterialVO().apply {
                        mvalue = "file://$localPath"
                        vccpMediaType = ShareInfoNewEntity.MediaType.POSTER
                    })
                }
            }
        }
        // Still -1 only when the clicked poster's file could not be saved.
        if (realClickIndex < 0) {
            ToastUtils.showLongToast("预览失败，请稍后重试")
            return
        }
        val cacheDir = context.cacheDir
        // Runs after saving, so the new files are kept and earlier previews are removed.
        clearStalePosterPreviewFiles(cacheDir, posterPaths)
        val contentVO = AdpShareContentModel.AdpShareContentVO().apply {
            targetMaterialItems = shareMaterials
            // The same -1 is passed to previewImage as an Int.
            contentType = -1
            _isFromShareMaterialTab = true
        }
        ShareMaterialManager.getInstance().previewImage(
            context,
            contentVO,
            realClickIndex,
            contentVO.contentType.toInt(),
            ""
        )
    }
}
