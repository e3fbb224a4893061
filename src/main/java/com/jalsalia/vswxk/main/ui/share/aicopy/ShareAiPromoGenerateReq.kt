/*
 * Immutable data class bundling five request fields; equals, hashCode and copy are generated.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

data class ShareAiPromoGenerateReq(
    val sid: String,
    val goodsId: String,
    val originPromo: String,
    val textStyle: String,
    val isChange: Boolean
)
