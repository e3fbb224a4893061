/*
 * Builds share start entities for the overlay panel and turns the share agent's app list into the
 * channel list the user sees. An entity from one of the create functions goes into
 * resolveChannels. That method asks ShareAgent for the apps under the entity's mask and drops some
 * ids and titles. When download is enabled, it also adds its own save-image entry.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import android.text.TextUtils
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import share.agent.ShareAgent
import shareres.ShareDrawables
import shareres.ShareStrings

object ShareAiShareChannelHelper {

    const val SAVE_IMAGE_TITLE = "保存图片"
    const val SAVE_IMAGE_CHANNEL_ID = 100
    const val OVERLAY_CHANNEL_MASK = 30

    /**
     * Link sharing, mini program sharing and download are all switched off here; only the style
     * and the optional link vary between callers.
     */
    fun createOverlayStartEntity(shareStyle: Int, linkUrl: String? = null): ShareStartEntity {
        return ShareStartEntity().apply {
            this.shareStyle = shareStyle
            this.isEnableWxMiniPro = false
            this.shareMask = OVERLAY_CHANNEL_MASK
            this.linkUrl = linkUrl
            this.isEnableShareLink = false
            this.isEnableDownload = false
        }
    }

    /** 推广图专用 */
    fun createPosterOverlayStartEntity(): ShareStartEntity {
        // Unlike the other entities, this one enables download, so resolveChannels adds the
        // save-image channel for it.
        return ShareStartEntity().apply {
            this.shareStyle = 6
            this.isEnableWxMiniPro = false
            this.shareMask = OVERLAY_CHANNEL_MASK
            this.isEnableShareLink = false
            this.isEnableDownload = true
        }
    }

    /** H5 分享链接专用 */
    fun createH5OverlayStartEntity(linkUrl: String?): ShareStartEntity {
        return createOverlayStartEntity(shareStyle = 5, linkUrl = linkUrl)
    }

    fun resolveChannels(
        context: Context,
        startEntity: ShareStartEntity
    ): MutableList<ShareAppInfo> {
        val selfTitle = context.getString(ShareStrings.selfShareTitle)
        val allApps = ShareAgent.getInstance().buildShareApps(
            context,
            startEntity.shareMask,
            startEntity
        )

        val channels = mutableListOf<ShareAppInfo>()
        allApps.forEach { app ->
            when (app.mId) {
                // Id 100 equals SAVE_IMAGE_CHANNEL_ID, so any save-image entry from the agent is
                // dropped and only the one built below can appear.
                64, 32, 1, 1024, 100 -> {
                    return@forEach
                }
            }
            // Entries are also dropped by title: the self-share title from resources, the literal
            // link title and the save-image title.
            if (app.mAppTitle == selfTitle
                || TextUtils.equals(app.mAppTitle, "分享链接")
                || app.mAppTitle == SAVE_IMAGE_TITLE
            ) {
                return@forEach
            }
            channels.add(app)
        }

        if (startEntity.isEnableDownload) {
            insertSaveImageAfterMoments(channels)
        }

        return channels
    }

    private fun insertSaveImageAfterMoments(channels: MutableList<ShareAppInfo>) {
        val saveImage = ShareAppInfo().apply {
            mAppIcon = ShareDrawables.saveImageIcon
            mId = SAVE_IMAGE_CHANNEL_ID
            mEnable = true
            mAppTitle = SAVE_IMAGE_TITLE
        }

        // 渠道 id 4 为朋友圈，保存图片排在其后
        val moments = channels.indexOfFirst { it.mId == 4 }
        // When the list has no channel with id 4, the save-image entry goes last.
        if (moments >= 0) {
            channels.add(moments + 1, saveImage)
        } else {
            channels.add(saveImage)
        }
    }
}
