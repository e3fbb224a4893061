package com.jalsalia.vswxk.main.ui.share.aicopy

/**
 * 小红书笔记分享的素材方案。
 */
data class ShareAiXhsMaterialPlan(
    val noteType: ShareAiXhsNoteType,
    val items: List<String>,
    val mixedVideoIgnored: Boolean = false,
    val imageTruncated: Boolean = false,
    val videoTruncated: Boolean = false,
    val usedDefaultPoster: Boolean = false
)
