/*
 * Carries five nullable string fields from a response, and each can be assigned only inside the
 * class.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.base.entity.BaseEntity

class OcrInfo : BaseEntity() {

    var appId: String? = null
        private set
    var nonce: String? = null
        private set
    var orderNo: String? = null
        private set
    var sign: String? = null
        private set
    var userNo: String? = null
        private set
}
