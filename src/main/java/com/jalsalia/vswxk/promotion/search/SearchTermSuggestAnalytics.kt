/*
 * Builds and logs event-tracker payloads for the suggested-search card: exposure, word click and
 * insertion attempt. Each report starts from buildCommon, which copies a
 * SearchTermSuggestTrackContext into a JsonObject, then adds its own fields before logging under a
 * fixed event name. Helpers derive context strings such as card ids, a layout code and a JSON
 * array of words. The RESULT constants are values for reportInsert's result field.
 */
package com.jalsalia.vswxk.promotion.search

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestWordItem

object SearchTermSuggestAnalytics {
    const val SCENE = "edge_search_stw_words"
    const val CARD_STYLE = "EDGE_SEARCH_STW_WORDS"
    const val AD_CODE = "s0ufc90h"
    const val ORIGIN_ID = "search_term_suggest"

    const val TRIGGER_PAGE_LOADED = "page_loaded"
    const val TRIGGER_DETAIL_RETURN = "detail_return"

    const val RESULT_OK = "ok"
    const val RESULT_BLOCKED_TASK = "blocked_task"
    const val RESULT_BLOCKED_NO_QP = "blocked_no_qp"
    const val RESULT_BLOCKED_NO_SESSION = "blocked_no_session"
    const val RESULT_DISCARD_DEDUP = "discard_dedup"
    const val RESULT_DISCARD_GAP = "discard_gap"
    const val RESULT_DISCARD_NO_SLOT = "discard_no_slot"
    const val RESULT_DISCARD_SCROLLING = "discard_scrolling"
    const val RESULT_TASK_FAIL = "task_fail"

    /**
     * Joins each word's value with commas; a null card or word list gives an empty string. For
     * example, word "a" with source "x" and word "b" with no source give "a|x,b".
     */
    @JvmStatic
    fun cardIdOf(card: SearchTermSuggestCardData?): String =
        card?.words?.joinToString(",") { wordValueOf(it) }.orEmpty()

    /**
     * Trims each entry, then strips commas at both ends, so [" a", "b", ""] gives "a,b"; a blank
     * entry in the middle still leaves ",,". Source types are not included in this form.
     */
    @JvmStatic
    fun cardIdOf(words: List<String>?): String =
        words.orEmpty().joinToString(",") { it.trim() }.trim(',')

    @JvmStatic
    fun layoutOf(isWaterfallFlow: Boolean): String = if (isWaterfallFlow) "1r2" else "1r1"

    /**
     * Uses only each word's text, so source types are dropped.
     */
    @JvmStatic
    fun wordsJsonOf(card: SearchTermSuggestCardData?): String =
        wordsJsonOf(card?.words?.map { it.text })

    /**
     * Trims entries and skips empty ones, so [" x ", ""] serializes to ["x"]; null or empty input
     * gives "[]".
     */
    @JvmStatic
    fun wordsJsonOf(texts: List<String>?): String {
        val array = JsonArray()
        texts.orEmpty()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .forEach(array::add)
        return array.toString()
    }

    /**
     * Only the source type is trimmed; a null or blank one yields the bare text.
     */
    fun wordValueOf(word: SearchTermSuggestWordItem): String {
        val sourceType = word.sourceType?.trim().orEmpty()
        return if (sourceType.isEmpty()) word.text else "${word.text}|$sourceType"
    }

    @JvmStatic
    fun reportExpose(ctx: SearchTermSuggestTrackContext) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_list_item_expose",
            buildCommon(ctx)
        )
    }

    @JvmStatic
    fun reportClick(ctx: SearchTermSuggestTrackContext, word: SearchTermSuggestWordItem) {
        val extra = buildCommon(ctx)
        extra.addProperty("word", wordValueOf(word))
        // rank and source_type are omitted when missing; source_type is sent untrimmed, while the
        // word value carries the trimmed form.
        word.rank?.let { extra.addProperty("rank", it) }
        word.sourceType?.takeIf { it.isNotBlank() }?.let { extra.addProperty("source_type", it) }
        extra.addProperty("origin_id", ORIGIN_ID)
        EventTracker.logActivityWithParam(
            "active_weixiangke_search_term_suggest_click",
            extra
        )
    }

    @JvmStatic
    fun reportInsert(ctx: SearchTermSuggestTrackContext, result: String) {
        val extra = buildCommon(ctx)
        extra.addProperty("result", result)
        EventTracker.logActivityWithParam(
            "active_weixiangke_search_term_suggest_insert",
            extra
        )
    }

    /**
     * Nullable context strings are sent as empty strings; the layout, position, trigger and intent
     * fields are added as given.
     */
    private fun buildCommon(ctx: SearchTermSuggestTrackContext): JsonObject {
        val extra = JsonObject()
        extra.addProperty("scene", SCENE)
        extra.addProperty("cardstyle", CARD_STYLE)
        extra.addProperty("session_id", ctx.sessionId.orEmpty())
        extra.addProperty("mr", ctx.mr.orEmpty())
        // Unlike the other strings, a null or blank sr falls back to "0" instead of empty.
        extra.addProperty("sr", ctx.sr.orEmpty().ifBlank { "0" })
        extra.addProperty("keyword", ctx.keyword.orEmpty())
        extra.addProperty("query_type", ctx.queryType.orEmpty())
        extra.addProperty("layout", ctx.layout)
        extra.addProperty("target_pos", ctx.targetPos)
        extra.addProperty("adapter_index", ctx.adapterIndex)
        extra.addProperty("page_index", ctx.pageIndex)
        extra.addProperty("trigger", ctx.trigger)
        extra.addProperty("cardid", ctx.cardId.orEmpty())
        extra.addProperty("ad_code", ctx.adCode.orEmpty())
        extra.addProperty("words", ctx.words.orEmpty())
        extra.addProperty("rendered_words", ctx.renderedWords.orEmpty())
        extra.addProperty("intent_brands", ctx.intentBrands)
        extra.addProperty("intent_cats", ctx.intentCats)
        extra.addProperty("intent_attrs", ctx.intentAttrs)
        return extra
    }
}
