/*
 * Holds the share data returned for a goods item and reports whether it has any QR code source and
 * any share target.
 */
package com.jalsalia.vswxk.main.ui.screenshotshare.model

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class GenerateShareInfoModel : Serializable {
    var cpsUrl: String? = null
    var shortLink: String? = null
    var wxXiaochengxuQRCodeContent: String? = null
    var wxXiaochengxuQRCodeUrl: String? = null
    var wxXiaochengxuUrl: String? = null

    /**
     * True when either QR field has non-blank text, so one of the two is enough.
     */
    fun hasValidQrCode(): Boolean {
        return !wxXiaochengxuQRCodeContent.isNullOrBlank() ||
            !wxXiaochengxuQRCodeUrl.isNullOrBlank()
    }

    /**
     * Blank strings count as missing, the same as null.
     */
    fun hasValidShareTarget(): Boolean {
        return !wxXiaochengxuUrl.isNullOrBlank() || !cpsUrl.isNullOrBlank()
    }
}
