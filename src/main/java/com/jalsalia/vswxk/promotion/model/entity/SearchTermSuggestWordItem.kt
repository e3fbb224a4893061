/*
 * Holds one suggested word: its text plus optional rank and source type.
 */
package com.jalsalia.vswxk.promotion.model.entity

import androidx.annotation.Keep

@Keep
data class SearchTermSuggestWordItem(
    val text: String,
    val rank: Int? = null,
    val sourceType: String? = null,
)
