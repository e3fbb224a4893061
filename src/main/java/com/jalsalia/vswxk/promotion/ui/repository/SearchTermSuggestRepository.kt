/*
 * Requests suggested search words over Retrofit and turns the raw response into card data.
 * requestSuggestWords only performs the call. mapToCardData then cleans, filters and ranks the
 * words and applies the count limits from SearchTermSuggestConfig. It returns null when the card
 * should not be shown.
 */
package com.jalsalia.vswxk.promotion.ui.repository

import app.netresult.BizResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestWordItem
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestConfig

/**
 * 搜索词推荐接口仓库。
 */
object SearchTermSuggestRepository {

    suspend fun requestSuggestWords(
        sessionId: String,
        renderedWords: String?
    ): BizResult<SearchTermSuggestApiResult> {
        // A new service proxy is created on each call, and a null renderedWords is sent as an
        // empty string.
        return NetCenter.mRetrofit.create(
            SearchTermSuggestApi::class.java
        ).suggestWords(sessionId, renderedWords.orEmpty())
    }

    /**
     * 词条非空且数量 >= minCount 时返回卡片数据（最多 maxCount 条）；否则返回 null。
     * @param keyword 当前关键词，用于过滤与其相同的词
     */
    fun mapToCardData(
        result: SearchTermSuggestApiResult?,
        keyword: String? = null
    ): SearchTermSuggestCardData? {
        // A null or blank keyword turns off the keyword filter.
        val normalizedKeyword = keyword?.trim()?.takeIf { it.isNotEmpty() }
        // Text is trimmed first, so whitespace-only words are dropped and the keyword match uses
        // trimmed text. Null ranks sort last, so ranks 3, null, 1 become 1, 3, null, and words
        // with equal ranks keep their response order.
        val words = result?.data?.words
            ?.mapNotNull { item ->
                val text = item.text?.trim().orEmpty()
                when {
                    text.isEmpty() -> null
                    isSameSearchTerm(text, normalizedKeyword) -> null
                    else -> SearchTermSuggestWordItem(
                        text = text,
                        rank = item.rank,
                        sourceType = item.sourceType
                    )
                }
            }
            ?.sortedBy { it.rank ?: Int.MAX_VALUE }
        val minCount = SearchTermSuggestConfig.minCount()
        val maxCount = SearchTermSuggestConfig.maxCount()
        // minCount is checked against the filtered list, so dropped words that match the keyword
        // do not count toward it.
        if (result == null
            || words.isNullOrEmpty()
            || words.size < minCount
        ) {
            return null
        }
        return SearchTermSuggestCardData(
            title = "猜你想搜",
            words = words.take(maxCount),
            tid = result.tid,
            adCode = result.data?.adCode?.trim()?.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * The match ignores case, so "Shoes" matches the keyword "shoes".
     */
    private fun isSameSearchTerm(word: String, keywordText: String?): Boolean {
        if (keywordText.isNullOrEmpty()) return false
        return word.equals(keywordText, ignoreCase = true)
    }
}
