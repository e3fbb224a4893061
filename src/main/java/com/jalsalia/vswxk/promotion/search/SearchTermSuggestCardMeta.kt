/*
 * Groups the words, card identity, query context and placement of one suggestion card.
 */
package com.jalsalia.vswxk.promotion.search

/**
 * Defaults apply only to adCode (null) and the three intent strings (empty).
 */
data class SearchTermSuggestCardMeta(
    val words: List<String>,
    val cardId: String,
    val sr: String?,
    val keyword: String?,
    val queryType: String?,
    val layout: String,
    val targetPos: Int,
    val pageIndex: Int,
    val trigger: String,
    val adCode: String? = null,
    val intentBrands: String = "",
    val intentCats: String = "",
    val intentAttrs: String = ""
)
