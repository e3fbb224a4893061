package com.jalsalia.vswxk.promotion.search

/**
 * 轮询插入成功的卡片信息。
 */
data class SearchTermSuggestInsertedCardMeta(
    val words: List<String>,
    val cardId: String,
    val tid: String?,
    val pageType: String?,
    val sourceTag: String?,
    val layoutType: String,
    val index: Int,
    val realIndex: Int,
    val trigger: String,
    val adCode: String?,
    val matchType: String?,
    val fmt: String?,
    val recScene: String?
)

/**
 * Records the card in the session as a [SearchTermSuggestCardMeta], so exposure reports find it
 * like a card the coordinator inserted: tid goes to sr, and keyword and query type stay empty.
 */
fun SearchTermSuggestSession.recordInsertedCardMeta(adapterIndex: Int, meta: SearchTermSuggestInsertedCardMeta) {
    recordInsertedCardMeta(
        adapterIndex,
        SearchTermSuggestCardMeta(
            words = meta.words,
            cardId = meta.cardId,
            sr = meta.tid,
            keyword = null,
            queryType = null,
            layout = meta.layoutType,
            targetPos = meta.index,
            pageIndex = SearchTermSuggestCoordinator.pageIndexOf(meta.index),
            trigger = meta.trigger,
            adCode = meta.adCode
        )
    )
}
