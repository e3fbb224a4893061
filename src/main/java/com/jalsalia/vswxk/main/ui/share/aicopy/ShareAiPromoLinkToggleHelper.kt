/*
 * Picks between a mini program URL and an H5 URL for the promo link, treating null or empty input
 * as absent. The stored preference decides only when both links exist, and select calls persist
 * the choice only then.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.text.TextUtils

/**
 * 推广链接切换：小程序链接 ↔ H5 链接
 */
class ShareAiPromoLinkToggleHelper(
    shopUrl: String?,
    goodsUrl: String?
) {
    private val miniProgramUrl: String? = shopUrl?.takeIf { !TextUtils.isEmpty(it) }
    private val h5Url: String? = goodsUrl?.takeIf { !TextUtils.isEmpty(it) }

    /**
     * Declared after both URL fields, so they are already set when resolveInitialUseH5Link runs.
     */
    var useH5Link: Boolean = resolveInitialUseH5Link()
        private set

    fun canToggle(): Boolean = !miniProgramUrl.isNullOrEmpty() && !h5Url.isNullOrEmpty()

    val currentLinkType: String
        get() = if (useH5Link) "h5" else "mini_program"

    fun getDisplayUrl(): String {
        // If H5 is chosen but missing, this falls back to the mini program URL, then to an empty
        // string.
        return if (useH5Link && !h5Url.isNullOrEmpty()) h5Url else miniProgramUrl ?: ""
    }

    /**
     * For example, both links present give "mini_program,h5".
     */
    fun getExposeLinkTypes(): String {
        val types = mutableListOf<String>()
        if (!miniProgramUrl.isNullOrEmpty()) types.add("mini_program")
        if (!h5Url.isNullOrEmpty()) types.add("h5")
        return types.joinToString(",")
    }

    fun selectH5Link() {
        useH5Link = true
        // Saving only when both exist keeps a single-link case from overwriting the stored
        // preference.
        if (canToggle()) {
            AiPromoH5LinkSetting.setUseH5Link(true)
        }
    }

    fun selectMiniProgramLink() {
        useH5Link = false
        if (canToggle()) {
            AiPromoH5LinkSetting.setUseH5Link(false)
        }
    }

    private fun resolveInitialUseH5Link(): Boolean {
        if (canToggle() && AiPromoH5LinkSetting.isUseH5Link()) {
            // With both links present and the setting on, the result is taken from
            // resolveUseH5Link(false).
            return AiPromoH5LinkSetting.resolveUseH5Link(false)
        }
        // Otherwise H5 is used only when it is the sole link, so both links with the setting off
        // give false.
        return miniProgramUrl.isNullOrEmpty() && !h5Url.isNullOrEmpty()
    }
}
