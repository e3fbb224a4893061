package com.jalsalia.vswxk.promotion.search

import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData

/**
 * 轮询拿到的卡片及其所属快照的字段，插入与上报都用它。
 */
data class SearchTermSuggestFetchedCard(
    val cardData: SearchTermSuggestCardData,
    val featureJson: String,
    val featureContext: SearchTermSuggestFeatureContext,
    val trigger: String,
    val pageType: String?,
    val sourceTag: String?,
    val defaultPosition: Int,
    val pageForReport: Int,
    val detailId: String
)
