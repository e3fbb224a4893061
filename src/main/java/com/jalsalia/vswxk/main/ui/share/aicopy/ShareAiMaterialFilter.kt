/*
 * Chooses which media types filterList keeps.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

/**
 * AI 素材筛选：对应 MediaDisplayInfo.wxkMediaType
 */
enum class ShareAiMaterialFilter {
    ALL,
    IMAGE,
    VIDEO,
}
