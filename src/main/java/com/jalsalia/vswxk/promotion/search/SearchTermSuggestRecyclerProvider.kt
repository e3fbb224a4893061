/*
 * Exposes an optional RecyclerView for search-term suggestions; callers must handle null.
 */
package com.jalsalia.vswxk.promotion.search

import androidx.recyclerview.widget.RecyclerView

interface SearchTermSuggestRecyclerProvider {
    fun getSearchTermSuggestRecyclerView(): RecyclerView?
}
