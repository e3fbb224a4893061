/*
 * Subject panel result states: nothing shown, copy success, or poster preview.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

/**
 * 主体面板结果态：复制成功 / 海报图预览。
 */
enum class ShareSubjectOverlayMode {
    NONE,
    COPY_SUCCESS,
    POSTER_PREVIEW,
}
