/*
 * Binds a mini-program card view to a share entity and waits for the view to produce a usable
 * snapshot bitmap. The `bindDone` flag keeps `ensureBound` from binding twice. `rebind` clears the
 * flag and the entity's `lightartData`, then binds again. `awaitSnapshotBitmap` binds lazily if
 * needed and polls the view until a non-empty bitmap appears or a time limit passes.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.graphics.Bitmap
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.main.ui.view.ShareCreateSmallProgramView
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 小程序卡片复用 [ShareCreateSmallProgramView] 渲染预览并取位图。
 */
class ShareAiMiniProgramRenderHelper(
    private val host: ShareGoodsAiPanelActivity,
    private val smallProgramView: ShareCreateSmallProgramView
) {

    companion object

    /**
     * This flag is set only after initView returns, and only rebind clears it.
     */
    private var bindDone = false

    /** 仅在尚未绑定时绑定视图 */
    fun ensureBound(shareInfoNewEntity: ShareInfoNewEntity?) {
        if (shareInfoNewEntity != null && !bindDone) {
            bindView(shareInfoNewEntity)
        }
    }

    fun rebind(shareInfoNewEntity: ShareInfoNewEntity?) {
        if (shareInfoNewEntity == null) return
        bindDone = false
        shareInfoNewEntity.lightartData = null
        bindView(shareInfoNewEntity)
    }

    private fun bindView(shareInfoNewEntity: ShareInfoNewEntity) {
        // A missing ad code is passed as an empty string.
        smallProgramView.initView(
            shareInfoNewEntity,
            host.mAdCode ?: "",
            host.showSvipPrice(),
            {
                // This callback answers true only when storage permission is already granted.
                // Otherwise it starts the permission flow and answers false at once, without
                // waiting for the outcome.
                if (host.isOpenStoragePermission()) {
                    true
                } else {
                    host.startValidatePermission()
                    false
                }
            }
        )
        bindDone = true
    }

    suspend fun awaitSnapshotBitmap(shareInfoNewEntity: ShareInfoNewEntity?): Bitmap? {
        ensureBound(shareInfoNewEntity)
        // A null entity returns null straight away, and ensureBound above has skipped binding.
        shareInfoNewEntity ?: return null
        // This allows at most 15 000 ms, checked every 100 ms, so about 150 polls. On timeout it
        // returns null.
        return withTimeoutOrNull(15_000) {
            while (isActive) {
                if (smallProgramView.isSnapshotReady()) {
                    val bmp = smallProgramView.snapshotBitmap()
                    // A bitmap with zero width or height counts as not ready, and polling
                    // continues.
                    if (bmp != null && bmp.width > 0 && bmp.height > 0) {
                        return@withTimeoutOrNull bmp
                    }
                }
                delay(100)
            }
            null
        }
    }
}
