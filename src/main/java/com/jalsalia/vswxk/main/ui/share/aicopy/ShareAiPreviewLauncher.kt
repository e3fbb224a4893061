/*
 * Opens the image previewer for one item of a material list. It first checks that a poster's
 * bitmap exists and that preview data can be built.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import app.poster.ShareMaterialManager
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity

object ShareAiPreviewLauncher {

    fun previewMaterial(
        context: Context?,
        masterList: List<ShareInfoNewEntity.MediaDisplayInfo>,
        index: Int,
        mediaInfo: ShareInfoNewEntity.MediaDisplayInfo
    ) {
        if (context == null) {
            return
        }
        // A poster whose bitmap is still null cannot be previewed yet, so the user gets a wait
        // toast and nothing opens.
        if (mediaInfo.wxkMediaType == ShareInfoNewEntity.MediaType.POSTER
            && mediaInfo.posterBitmap == null
        ) {
            ToastUtils.showLongToast("海报生成中，请稍候")
            return
        }

        val preview = ShareAiMaterialPreviewDataBuilder.build(context, masterList, index)
        // A null result from the builder stops here with a retry toast.
        if (preview == null) {
            ToastUtils.showLongToast("预览失败，请稍后重试")
            return
        }
        val adpShareContentVO = preview.model
        ShareMaterialManager.getInstance().previewImage(
            context,
            adpShareContentVO,
            preview.position,
            adpShareContentVO.contentType.toInt(),
            ""
        )
    }
}
