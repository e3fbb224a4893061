/*
 * Response payload holding suggested words and an optional adCode, both nullable.
 */
package com.jalsalia.vswxk.promotion.ui.repository

import androidx.annotation.Keep

@Keep
data class SearchTermSuggestResponseData(
    val words: List<SearchTermSuggestResponseWord>? = null,
    val adCode: String? = null
)
