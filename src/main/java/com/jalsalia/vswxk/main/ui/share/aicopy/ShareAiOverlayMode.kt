/*
 * Chooses the overlay's center content: the copy-success card or the scrollable poster preview.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

enum class ShareAiOverlayMode {
    COPY_SUCCESS,
    POSTER_PREVIEW
}
