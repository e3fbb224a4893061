/*
 * Keeps per-tab state in memory: getOrCreate builds an entry lazily, and callers then change its
 * fields in place. Two counters, refresh clicks and generation starts, are shared across all tabs.
 * clear resets both the entries and the counters.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

/**
 * AI 文案页的会话缓存：按 tab 保存文案、分享信息、H5 开关等。
 */
class ShareAiPromoAiSessionCache {

    /**
     * Entries are added only by getOrCreate and removed only by clear.
     */
    private val entries: MutableMap<ShareAiPromoTabType, TabEntry> = mutableMapOf()

    val refreshClickCount: Int get() = _refreshClickCount
    private var _refreshClickCount: Int = 0

    val generationCount: Int get() = _generationCount
    private var _generationCount: Int = 0

    /**
     * All fields are var, so changes made to an entry returned by getOrCreate stay in the map.
     */
    data class TabEntry(
        var aiText: String = "",
        var state: ShareAiPromoGenerationState = ShareAiPromoGenerationState.IDLE,
        var shareInfoRes: ShareAiGenerateShareInfoRes? = null,
        var shareInfoGiftCouponKey: String = "",
        var useH5Link: Boolean = AiPromoH5LinkSetting.resolveUseH5Link(false),
        var linkSelection: ShareAiPromoAiLinkSelection = ShareAiPromoAiLinkSelection(),
        var generationStartMs: Long = 0L,
        var isRefreshGeneration: Boolean = false,
        var shareInfoLoading: Boolean = false,
    )

    fun clear() {
        entries.clear()
        _refreshClickCount = 0
        _generationCount = 0
    }

    fun getOrCreate(tab: ShareAiPromoTabType): TabEntry {
        // Later calls for the same tab return the same entry. Its useH5Link is resolved when the
        // entry is first created.
        return entries.getOrPut(tab) {
            TabEntry(useH5Link = AiPromoH5LinkSetting.resolveUseH5Link(false))
        }
    }

    fun recordRefreshClick(): Int {
        // The first call after clear or construction returns 1.
        _refreshClickCount++
        return _refreshClickCount
    }

    fun recordGenerationStart(): Int {
        _generationCount++
        return _generationCount
    }

    fun hasCompleted(tab: ShareAiPromoTabType): Boolean {
        val entry = entries[tab] ?: return false
        // A tab that was never created returns false without being added to the map, and so does a
        // completed entry with empty text.
        return entry.state == ShareAiPromoGenerationState.COMPLETED && entry.aiText.isNotEmpty()
    }

    /** 清空各 tab 分享信息缓存 */
    fun clearShareInfoCache() {
        // Resets only the share-info fields; text, state, link selection and timing stay as they
        // are.
        entries.values.forEach { entry ->
            entry.shareInfoRes = null
            entry.shareInfoGiftCouponKey = ""
            entry.shareInfoLoading = false
        }
    }
}
