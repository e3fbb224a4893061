/*
 * Maps each promo tab to the strings used to identify it: a short code and a code, which return
 * the same value for every tab, an event name, and a text key.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

internal object ShareAiPromoTabCopy {

    fun getTabShortCode(tab: ShareAiPromoTabType): String =
        when (tab) {
            ShareAiPromoTabType.COMMUNITY -> "social"
            ShareAiPromoTabType.XHS -> "xhs"
            ShareAiPromoTabType.PROMO -> "default_text"
        }

    fun getTabCode(tab: ShareAiPromoTabType): String =
        when (tab) {
            ShareAiPromoTabType.COMMUNITY -> "social"
            ShareAiPromoTabType.XHS -> "xhs"
            ShareAiPromoTabType.PROMO -> "default_text"
        }

    fun getTabEventName(tab: ShareAiPromoTabType): String =
        when (tab) {
            ShareAiPromoTabType.COMMUNITY -> "AI_social_text"
            ShareAiPromoTabType.XHS -> "AI_xhs_text"
            ShareAiPromoTabType.PROMO -> "default_text"
        }

    /**
     * Unlike the other three getters, which return "default_text" for PROMO, this one returns null
     * for it.
     */
    fun getTabTextKey(tab: ShareAiPromoTabType): String? =
        when (tab) {
            ShareAiPromoTabType.COMMUNITY -> "AI_social_text"
            ShareAiPromoTabType.XHS -> "AI_xhs_text"
            ShareAiPromoTabType.PROMO -> null
        }
}
