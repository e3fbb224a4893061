/*
 * Tracking values for one suggestion, with words held as plain strings rather than a list.
 */
package com.jalsalia.vswxk.promotion.search

/**
 * sr, cardId, adCode, words and renderedWords default to null; intent strings default to empty.
 */
data class SearchTermSuggestTrackContext(
    val sessionId: String?,
    val mr: String?,
    val sr: String? = null,
    val keyword: String?,
    val queryType: String?,
    val layout: String,
    val targetPos: Int,
    val adapterIndex: Int,
    val pageIndex: Int,
    val trigger: String,
    val cardId: String? = null,
    val adCode: String? = null,
    val words: String? = null,
    val renderedWords: String? = null,
    val intentBrands: String = "",
    val intentCats: String = "",
    val intentAttrs: String = ""
)
