package com.jalsalia.vswxk.main.ui.share.aicopy

import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity

/**
 * 小红书笔记分享的素材方案。
 */
data class ShareAiXhsMaterialPlan(
    val noteType: ShareAiXhsNoteType,
    val items: List<ShareInfoNewEntity.MediaDisplayInfo>,
    val mixedVideoIgnored: Boolean = false,
    val imageTruncated: Boolean = false,
    val videoTruncated: Boolean = false,
    val usedDefaultPoster: Boolean = false
)
