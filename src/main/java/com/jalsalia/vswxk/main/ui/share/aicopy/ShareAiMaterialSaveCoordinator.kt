/*
 * Saves the user's selected share materials from the AI share panel. It first checks that
 * something is selected and that storage permission is granted, reports the save, and shows a
 * progress dialog. A coroutine in the activity's lifecycle scope then prepares the poster if one
 * is selected and hands the list to MaterialDownloader. The dialog ties these steps together:
 * failures dismiss it, dismissing it cancels the work, and it switches to a success view only if
 * it is still open when the coroutine ends.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import androidx.lifecycle.lifecycleScope
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.base.ui.widget.dialog.DownloadMaterialDialog
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.main.ui.util.MaterialDownloader
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object ShareAiMaterialSaveCoordinator {

    fun saveSelectedMaterials(
        host: ShareGoodsAiPanelActivity,
        selectedList: List<ShareInfoNewEntity.MediaDisplayInfo>,
        helper: ShareAiPosterRenderHelper?
    ) {
        if (selectedList.isEmpty()) {
            ToastUtils.showLongToast("至少选中一个素材")
            return
        }

        // Without permission, the request is started and this save stops; it is not resumed here.
        if (!host.isOpenStoragePermission) {
            host.startValidatePermission()
            return
        }

        val saveMaterialTypeName = selectedList.joinToString(",") { ShareAiReporter.getMaterialTypeName(it) }
        ShareAiReporter.reportSaveMaterial(
            activity = host,
            tab = host.currentPromoTab,
            materialCount = selectedList.size,
            materialTypes = saveMaterialTypeName
        )

        val downloadMaterialDialog = DownloadMaterialDialog(host)
        downloadMaterialDialog.show()

        host.lifecycleScope.launch {
            // Only items still flagged isSelect count, so an unflagged poster in the list skips
            // poster preparation.
            val needPoster = selectedList.any {
                it.isSelect && it.wxkMediaType == ShareInfoNewEntity.MediaType.POSTER
            }
            // With a null helper, the poster steps are skipped and the download starts directly.
            if (needPoster && helper != null) {
                // The QR code image must be ready before the poster snapshot is taken, so a
                // failure stops the save early.
                if (!helper.awaitDownloadQrcodeImageIfNeed()) {
                    ToastUtils.showLongToast("保存海报失败，请重试")
                    downloadMaterialDialog.dismiss()
                    return@launch
                }
                val posterSaved = helper.awaitDownloadPosterSnapshot()
                if (!posterSaved) {
                    ToastUtils.showLongToast("保存海报失败，请重试")
                    downloadMaterialDialog.dismiss()
                    return@launch
                }
            }

            val materialDownloader = MaterialDownloader(
                downloadList = selectedList,
                adCode = host.mAdCode ?: "",
                productId = host.mShareInfoNewEntity?.goodsId ?: ""
            )
            // Closing the dialog cancels the running save
            downloadMaterialDialog.setOnDismissListener {
                // isActive keeps a dismissal after the coroutine has finished from cancelling
                // anything.
                if (isActive) {
                    cancel()
                    materialDownloader.cancel()
                }
            }
            materialDownloader.startDownload { suc ->
                if (!suc) {
                    downloadMaterialDialog.dismiss()
                    ToastUtils.showLongToast("保存失败，请重试")
                }
            }
        }.invokeOnCompletion {
            // Every failure path dismisses the dialog before this runs, so the success view shows
            // only if the dialog was never closed.
            if (downloadMaterialDialog.isShowing) {
                downloadMaterialDialog.showSuccessView()
            }
        }
    }
}
