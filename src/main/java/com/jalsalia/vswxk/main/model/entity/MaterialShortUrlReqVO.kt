/*
 * Pairs required share text with a landing page URL for a request.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class MaterialShortUrlReqVO(
    val shareText: String,
    val wxXiaochengxuLandingPageUrl: String,
)
