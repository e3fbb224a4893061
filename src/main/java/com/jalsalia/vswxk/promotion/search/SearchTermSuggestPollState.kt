package com.jalsalia.vswxk.promotion.search

import java.util.WeakHashMap
import kotlinx.coroutines.Job

/**
 * 轮询器按会话保存的状态：轮询任务、剩余次数、当前快照与上次拿到的卡。
 * It is kept beside [SearchTermSuggestSession] (one per session, dropped with it), so the session
 * itself holds only the card and exposure state.
 */
class SearchTermSuggestPollState {
    var suggestJob: Job? = null
    var pollRequestInFlight: Boolean = false
    var pollAttemptsRemaining: Int = 0
    var pollSnapshot: SearchTermSuggestSnapshot? = null
    var lastFetchedCard: SearchTermSuggestFetchedCard? = null
    var committedFeatureJson: String? = null
}

private val pollStates = WeakHashMap<SearchTermSuggestSession, SearchTermSuggestPollState>()

val SearchTermSuggestSession.pollState: SearchTermSuggestPollState
    get() = synchronized(pollStates) { pollStates.getOrPut(this) { SearchTermSuggestPollState() } }

var SearchTermSuggestSession.suggestJob: Job?
    get() = pollState.suggestJob
    set(value) {
        pollState.suggestJob = value
    }

var SearchTermSuggestSession.pollRequestInFlight: Boolean
    get() = pollState.pollRequestInFlight
    set(value) {
        pollState.pollRequestInFlight = value
    }

val SearchTermSuggestSession.pollAttemptsRemaining: Int
    get() = pollState.pollAttemptsRemaining

val SearchTermSuggestSession.pollSnapshot: SearchTermSuggestSnapshot?
    get() = pollState.pollSnapshot

var SearchTermSuggestSession.lastFetchedCard: SearchTermSuggestFetchedCard?
    get() = pollState.lastFetchedCard
    set(value) {
        pollState.lastFetchedCard = value
    }

/** 已插入或已展示的词（JSON 数组），请求时交给服务端去重 */
val SearchTermSuggestSession.suggestDedupWordsJson: String
    get() = SearchTermSuggestAnalytics.wordsJsonOf(getShownWords().toList())

fun SearchTermSuggestSession.updatePollSnapshot(snapshot: SearchTermSuggestSnapshot) {
    pollState.pollSnapshot = snapshot
}

fun SearchTermSuggestSession.resetPollAttempts(attempts: Int) {
    pollState.pollAttemptsRemaining = attempts.coerceAtLeast(0)
}

/** @return false when no attempt is left; otherwise one attempt is used up */
fun SearchTermSuggestSession.consumePollAttempt(): Boolean {
    val state = pollState
    if (state.pollAttemptsRemaining <= 0) return false
    state.pollAttemptsRemaining--
    return true
}

fun SearchTermSuggestSession.clearLastFetchedCard() {
    pollState.lastFetchedCard = null
}

/** 插入成功后记下本轮使用的特征 */
fun SearchTermSuggestSession.commitFeatureJson(featureJson: String) {
    pollState.committedFeatureJson = featureJson
}

/**
 * True when some inserted card shows exactly these words (trimmed, blanks dropped, order
 * ignored). An empty list never matches.
 */
fun SearchTermSuggestSession.hasSameInsertedWords(words: List<String>): Boolean {
    val target = words.map { it.trim() }.filter { it.isNotEmpty() }.toSet()
    if (target.isEmpty()) return false
    return insertedCardIndices.any { index ->
        wordsAt(index).map { it.trim() }.filter { it.isNotEmpty() }.toSet() == target
    }
}

/** 点击位置及其上方的卡片都记为已曝光 */
fun SearchTermSuggestSession.markExposedAtOrAbove(adapterIndex: Int, cards: Map<Int, List<String>>) {
    cards.forEach { (index, words) ->
        if (index <= adapterIndex) markCardExposed(index, words)
    }
}
