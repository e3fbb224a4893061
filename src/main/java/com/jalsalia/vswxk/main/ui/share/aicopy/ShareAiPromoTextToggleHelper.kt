/*
 * Holds two optional share texts, tracks which one is shown, and reports text-type tags for the
 * current choice and for the texts that are available.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.text.TextUtils

/**
 * 处理 H5 / 小程序分享文案的切换。
 * 只做文案选择和埋点文案类型输出。
 */
class ShareAiPromoTextToggleHelper(
    h5ShareText: String?,
    wxShareText: String?
) {
    private val h5Text = h5ShareText?.takeIf { !TextUtils.isEmpty(it) }
    private val wxText = wxShareText?.takeIf { !TextUtils.isEmpty(it) }

    /**
     * Starts on the H5 text only when it exists and the mini program text is missing; otherwise it
     * starts on the mini program text.
     */
    var useH5Text = !h5Text.isNullOrEmpty() && wxText.isNullOrEmpty()
        private set

    fun canToggle(): Boolean {
        return !h5Text.isNullOrEmpty() && !wxText.isNullOrEmpty()
    }

    fun selectH5Text() {
        useH5Text = true
    }

    fun selectWxShareText() {
        useH5Text = false
    }

    fun getDisplayText(): String {
        // Falls back to the mini program text, then to an empty string, when the H5 text is chosen
        // but absent.
        return if (useH5Text && !h5Text.isNullOrEmpty()) {
            h5Text
        } else {
            wxText ?: ""
        }
    }

    fun getCurrentTextType(): String {
        return if (useH5Text) "h5" else "mini_program"
    }

    fun getExposeTextTypes(): String {
        val result = mutableListOf<String>()
        if (!h5Text.isNullOrEmpty()) result.add("h5")
        if (!wxText.isNullOrEmpty()) result.add("mini_program")
        // Gives "h5,mini_program" when both texts exist, one tag when only one exists, and an
        // empty string when neither does.
        return result.joinToString(",")
    }
}
