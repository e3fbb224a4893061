/*
 * Response holding a generated share link, short link, command text, copy text and WeChat QR code
 * fields; each field is nullable and defaults to null.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import androidx.annotation.Keep

@Keep
data class ShareAiGenerateShareInfoRes(

    /** 链接 */
    val cpsUrl: String? = null,

    /** 分享短链接 */
    val shortLink: String? = null,

    /** 只有口令 */
    val onlyCommand: String? = null,

    /** 文案 */
    val commandCopy: String? = null,

    /** 微信二维码链接 */
    val wxQRCodeUrl: String? = null,

    /** 小程序码 */
    val wxXiaochengxuQRCodeUrl: String? = null,

    /** 小程序码内容 */
    val wxXiaochengxuQRCodeContent: String? = null,
)
