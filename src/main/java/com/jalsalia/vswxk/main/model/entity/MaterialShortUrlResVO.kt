/*
 * Holds one nullable, mutable share text; MaterialShortResult carries a list of these.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class MaterialShortUrlResVO(
    var shareText: String?
)
