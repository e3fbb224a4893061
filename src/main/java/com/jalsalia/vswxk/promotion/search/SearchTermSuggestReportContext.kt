package com.jalsalia.vswxk.promotion.search

import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker

/**
 * 轮询插入结果的上报字段。
 */
data class SearchTermSuggestReportContext(
    val detailId: String?,
    val pageForReport: Int,
    val tid: String?,
    val pageType: String?,
    val sourceTag: String?,
    val layoutType: String,
    val index: Int,
    val adapterIndex: Int,
    val realIndex: Int,
    val trigger: String,
    val cardId: String?,
    val adCode: String?,
    val wordsJson: String?,
    val dedupWordsJson: String?,
    val matchType: String?,
    val fmt: String?,
    val recScene: String?
)

/**
 * Sends the insert event with the poller's fields; null strings become "" so each key is always
 * present.
 */
fun SearchTermSuggestAnalytics.reportInsert(ctx: SearchTermSuggestReportContext, status: String) {
    val extra = JsonObject()
    extra.addProperty("scene", SearchTermSuggestAnalytics.SCENE)
    extra.addProperty("cardstyle", SearchTermSuggestAnalytics.CARD_STYLE)
    extra.addProperty("session_id", ctx.detailId.orEmpty())
    extra.addProperty("page_index", ctx.pageForReport)
    extra.addProperty("sr", ctx.tid.orEmpty())
    extra.addProperty("page_type", ctx.pageType.orEmpty())
    extra.addProperty("source_tag", ctx.sourceTag.orEmpty())
    extra.addProperty("layout", ctx.layoutType)
    extra.addProperty("target_pos", ctx.index)
    extra.addProperty("adapter_index", ctx.adapterIndex)
    extra.addProperty("real_index", ctx.realIndex)
    extra.addProperty("trigger", ctx.trigger)
    extra.addProperty("cardid", ctx.cardId.orEmpty())
    extra.addProperty("ad_code", ctx.adCode.orEmpty())
    extra.addProperty("words", ctx.wordsJson.orEmpty())
    extra.addProperty("rendered_words", ctx.dedupWordsJson.orEmpty())
    extra.addProperty("match_type", ctx.matchType.orEmpty())
    extra.addProperty("fmt", ctx.fmt.orEmpty())
    extra.addProperty("rec_scene", ctx.recScene.orEmpty())
    extra.addProperty("result", status)
    EventTracker.logActivityWithParam("active_weixiangke_search_term_suggest_insert", extra)
}
