/*
 * One suggested word as returned, with text, rank and sourceType all optional.
 */
package com.jalsalia.vswxk.promotion.ui.repository

import androidx.annotation.Keep

@Keep
data class SearchTermSuggestResponseWord(
    val text: String? = null,
    val rank: Int? = null,
    val sourceType: String? = null
)
