package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

import java.io.Serializable

/**
 * The mini-program QR code of a share: inline Base64 content, or the URL to download it from.
 */
@Keep
class ExtShareInfo : Serializable {
    var wxXiaochengxuQRCodeContent: String? = null
    var wxXiaochengxuQRCodeUrl: String? = null
}
