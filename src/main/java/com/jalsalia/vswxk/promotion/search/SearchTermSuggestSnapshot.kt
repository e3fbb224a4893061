package com.jalsalia.vswxk.promotion.search

/**
 * 特征就绪时的语义快照，轮询每轮按它发请求。
 */
data class SearchTermSuggestSnapshot(
    val featureJson: String,
    val featureContext: SearchTermSuggestFeatureContext,
    val trigger: String,
    val pageType: String?,
    val sourceTag: String?,
    val defaultPosition: Int,
    val pageForReport: Int,
    val detailId: String
)

/** 特征附带的上报字段 */
data class SearchTermSuggestFeatureContext(
    val matchType: String? = null,
    val fmt: String? = null,
    val recScene: String? = null
)
