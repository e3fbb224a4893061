/*
 * Enumerates three panel share modes: MINI_PROGRAM, POSTER and H5.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

enum class ShareAiPanelShareMode {
    MINI_PROGRAM,
    POSTER,
    H5
}
