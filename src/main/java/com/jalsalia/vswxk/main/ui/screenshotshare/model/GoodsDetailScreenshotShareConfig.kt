/*
 * Screenshot-share settings for goods detail, usable only when enabled and both image URLs are
 * non-blank.
 */
package com.jalsalia.vswxk.main.ui.screenshotshare.model

import androidx.annotation.Keep

@Keep
data class GoodsDetailScreenshotShareConfig(
    val enable: Int = 0,
    val screenshotShareBgUrl: String? = null,
    val defaultQRCodeUrl: String? = null,
) {
    fun isAvailable(): Boolean {
        return isDynamicEnabled() &&
            !screenshotShareBgUrl.isNullOrBlank() &&
            !defaultQRCodeUrl.isNullOrBlank()
    }

    /**
     * Only the value 1 enables it; the default 0 and any other number disable it.
     */
    fun isDynamicEnabled(): Boolean = enable == 1
}
