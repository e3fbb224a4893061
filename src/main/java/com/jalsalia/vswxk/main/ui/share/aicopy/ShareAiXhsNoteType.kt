package com.jalsalia.vswxk.main.ui.share.aicopy

/**
 * AI 分享小红书笔记类型。
 * - [IMAGE]：图文（图片/海报）
 * - [VIDEO]：视频笔记
 */
enum class ShareAiXhsNoteType {
    /**
     * Image note: network images plus exported poster files.
     */
    IMAGE,
    VIDEO
}
