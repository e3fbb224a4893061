/*
 * Holds a suggested-search card: default title, word items, a mutable tid and ad code.
 */
package com.jalsalia.vswxk.promotion.model.entity

import androidx.annotation.Keep

@Keep
data class SearchTermSuggestCardData(
    val title: String? = "猜你想搜",
    val words: List<SearchTermSuggestWordItem>? = null,
    var tid: String? = null,
    val adCode: String? = null,
)
