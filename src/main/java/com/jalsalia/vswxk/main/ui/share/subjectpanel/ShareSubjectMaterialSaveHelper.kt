/*
 * Validates a list of selected posters, then saves their bitmaps one after another to the default
 * image directory and reports the outcome by toast. saveSelectedMaterial runs its checks in a
 * fixed order: non-empty list, storage permission, every bitmap rendered, every QR code ready.
 * Only after all of them pass does it start the saveNext chain.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.base.utils.ImageDownLoader
import com.jalsalia.vswxk.main.ui.share.subjectpanel.ShareSubjectPosterRenderHelper.PosterItem

/**
 * 海报保存逻辑
 * 责任：选中判断、权限校验、多张海报循环保存（含 Toast 错误提示）
 */
object ShareSubjectMaterialSaveHelper {

    private const val TOAST_POSTER_FAIL = "海报加载失败，请稍后重试"
    private const val TOAST_QRCODE_FAIL = "小程序码加载失败，请稍后重试"
    private const val TOAST_SAVE_SUCCESS = "保存成功"
    private const val TOAST_SAVE_FAIL = "图片保存失败"

    /**
     * 保存传入列表中的素材
     * 保存前校验海报是否已渲染、小程序码是否就绪，不通过时 Toast 提示
     * @return true 表示已触发保存，false 表示列表为空、权限未开启或校验不通过
     */
    fun saveSelectedMaterial(host: ShareSubjectPanelActivity, selected: List<PosterItem>): Boolean {
        if (selected.isEmpty()) return false

        // Without permission, the host starts its permission flow and nothing is saved, so the
        // caller must trigger saving again afterwards.
        if (!host.isOpenStoragePermission()) {
            host.startValidatePermission()
            return false
        }

        for (poster in selected) {
            if (poster.bitmap == null) {
                ToastUtils.showLongToast(TOAST_POSTER_FAIL)
                return false
            }
        }
        // Every bitmap is checked before any QR code, so a missing bitmap shows the poster toast
        // even when a QR code is also missing.
        for (poster in selected) {
            if (!poster.qrcodeReady) {
                ToastUtils.showLongToast(TOAST_QRCODE_FAIL)
                return false
            }
        }

        // bitmap 已在校验循环中确认非空，直接提取
        val bitmaps = selected.mapNotNull { it.bitmap }
        saveNext(host, bitmaps, 0)
        return true
    }

    /**
     * Each save's callback starts the next index, so saves run strictly in sequence. The first
     * empty path stops the chain with a failure toast, and the success toast appears only after
     * the last bitmap. A finishing or destroyed host ends the chain with no toast.
     */
    private fun saveNext(host: Activity, bitmaps: List<Bitmap>, index: Int) {
        if (index >= bitmaps.size) {
            ToastUtils.showLongToast(TOAST_SAVE_SUCCESS)
            return
        }
        if (host.isFinishing || host.isDestroyed) return

        ImageDownLoader(BaseApplication.getAppContext())
            .saveBitmapToDefaultDir(bitmaps[index]) { path ->
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showLongToast(TOAST_SAVE_FAIL)
                } else {
                    saveNext(host, bitmaps, index + 1)
                }
            }
    }
}
