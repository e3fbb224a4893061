/*
 * Runs a per-session coroutine loop that asks the suggestion repository for search words, turns a
 * usable reply into a card and tries to place that card in the product list, reporting an
 * analytics status for each outcome. onFeatureReady stores the newest snapshot and attempt budget
 * in the session, then either lets a running loop pick them up or calls startPolling. The loop
 * spends one attempt per request and retries after an interval on failure or empty words. It stops
 * after the first card it fetches. tryInsertCard does the placement, tryInsertLastFetched retries
 * it later from the stored card, and stop cancels the job. All shared state lives in the session:
 * suggestJob, pollSnapshot, the attempt counter, pollRequestInFlight and lastFetchedCard.
 */
package com.jalsalia.vswxk.promotion.search

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter
import com.jalsalia.vswxk.promotion.ui.repository.SearchTermSuggestRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.netresult.BizResult

/**
 * 提词卡片轮询器：
 * 1) 首次输入立即请求一次；
 * 2) 拿到有效卡片后执行立即插入评估；
 * 3) 请求失败或无词时按间隔重试，直到拿到卡、次数用尽或请求结束（无效卡/相同词等）。
 */
object SearchTermSuggestPoller {

    private const val TAG = "SearchTermSuggestPoller"

    /**
     * 特征就绪时启动轮询；若轮询已在跑，只刷新快照。
     *
     * - [Fragment] 仅用于 lifecycleScope 与宿主接口；[session] 为当前绑定的会话。
     * - 轮询期间刷新 [snapshot] 并 **重置 attempts**。
     *
     * @param fragment 宿主 Fragment
     * @param session 当前绑定的会话（含 pollSnapshot）
     * @param snapshot 最新语义快照（含 featureJson、featureContext、sourceTag、pageType、defaultPosition）
     * @param adapter 当前 RecyclerView 的 adapter（Grid / WaterfallFlow）
     * @param isWaterfallFlow 是否瀑布流文案
     * @param clickAdapterIndex 点击位置，>=0 时先上报其上方卡片曝光；无则为 -1
     */
    fun onFeatureReady(
        fragment: Fragment,
        session: SearchTermSuggestSession,
        snapshot: SearchTermSuggestSnapshot,
        adapter: ProductListAdapter,
        isWaterfallFlow: Boolean,
        clickAdapterIndex: Int = -1
    ) {
        // 新一轮：即便轮询已在跑，也刷新快照并重置次数
        session.updatePollSnapshot(snapshot)
        // Both updates happen before the running-job check, because the loop reads
        // session.pollSnapshot and the attempt counter on every pass, so a live loop picks up the
        // new values without being restarted.
        session.resetPollAttempts(SearchTermSuggestConfig.initialPollAttempts)

        val job = session.suggestJob
        // A job that is no longer active counts as absent, so a finished loop is replaced by a
        // fresh one.
        if (job != null && job.isActive) {
            // The running loop already spent one attempt on the request now in progress, and the
            // reset above gave that attempt back. Consuming one here keeps the budget equal to a
            // fresh start: with a budget of N, the reset gives N and this call leaves N-1, with
            // the in-flight request being the one that used it.
            if (session.pollRequestInFlight) {
                // 请求进行中：占用一次配额
                session.consumePollAttempt()
                Log.d(
                    TAG,
                    "poll running, attach snapshot + reset attempts=${session.pollAttemptsRemaining} " +
                        "inFlight=true trigger=${snapshot.trigger}"
                )
            } else {
                Log.d(
                    TAG,
                    "poll running, attach snapshot + reset attempts=${session.pollAttemptsRemaining} " +
                        "inFlight=false trigger=${snapshot.trigger}"
                )
            }
            // Returning here keeps a single loop per session; its next pass uses the snapshot
            // stored above.
            return
        }

        // The click index is only used at the start of a new loop, so it has no effect when the
        // call attached to a running one.
        startPolling(fragment, session, adapter, isWaterfallFlow, clickAdapterIndex)
    }

    /**
     * 取消轮询并清空与轮询相关的临时数据（[SearchTermSuggestSession.suggestJob]、lastFetchedCard、poll*）。
     * 不删除已插入 Adapter 的卡片。
     */
    fun stop(session: SearchTermSuggestSession) {
        // Cancellation is cooperative, so the coroutine may still be running for a moment. Nulling
        // the slot lets the next onFeatureReady start a new loop at once. The coroutine's finally
        // block then leaves the slot alone, because it no longer holds that job.
        session.suggestJob?.cancel()
        session.suggestJob = null
        session.clearLastFetchedCard()
        // With zero attempts, a loop that has not yet seen the cancellation fails its next
        // consumePollAttempt check and exits.
        session.resetPollAttempts(0)
        Log.d(TAG, "poll stopped")
    }

    /**
     * Builds the analytics context from a fetched card. A non-negative index is normalized,
     * otherwise the card's defaultPosition is used, and the result is clamped to at least 1; for
     * example, index -1 with defaultPosition 0 gives realIndex 1. Both index and adapterIndex get
     * the raw value, so they are -1 when no slot was chosen.
     */
    private fun fetchedContext(
        fetched: SearchTermSuggestFetchedCard,
        layout: String,
        wordsJson: String,
        dedupJson: String?,
        index: Int = -1,
        cardId: String? = null,
        tid: String? = null,
        adCode: String? = null
    ): SearchTermSuggestReportContext {
        val realIndex = if (index >= 0) {
            SearchTermSuggestConfig.normalizeIndex(index)
        } else {
            fetched.defaultPosition
        }.coerceAtLeast(1)
        return SearchTermSuggestReportContext(
            detailId = fetched.detailId,
            pageForReport = fetched.pageForReport,
            tid = tid,
            pageType = fetched.pageType,
            sourceTag = fetched.sourceTag,
            layoutType = layout,
            index = index,
            adapterIndex = index,
            realIndex = realIndex,
            trigger = fetched.trigger,
            cardId = cardId,
            adCode = adCode,
            wordsJson = wordsJson,
            dedupWordsJson = dedupJson,
            matchType = fetched.featureContext.matchType,
            fmt = fetched.featureContext.fmt,
            recScene = fetched.featureContext.recScene
        )
    }

    /**
     * Builds the same report context as fetchedContext, but from the poll snapshot, for outcomes
     * reported before a card exists; wordsJson defaults to null.
     */
    private fun snapshotContext(
        snap: SearchTermSuggestSnapshot,
        layout: String,
        dedupJson: String?,
        index: Int = -1,
        cardId: String? = null,
        tid: String? = null,
        adCode: String? = null,
        wordsJson: String? = null
    ): SearchTermSuggestReportContext {
        val realIndex = if (index >= 0) {
            SearchTermSuggestConfig.normalizeIndex(index)
        } else {
            snap.defaultPosition
        }.coerceAtLeast(1)
        return SearchTermSuggestReportContext(
            detailId = snap.detailId,
            pageForReport = snap.pageForReport,
            tid = tid,
            pageType = snap.pageType,
            sourceTag = snap.sourceTag,
            layoutType = layout,
            index = index,
            adapterIndex = index,
            realIndex = realIndex,
            trigger = snap.trigger,
            cardId = cardId,
            adCode = adCode,
            wordsJson = wordsJson,
            dedupWordsJson = dedupJson,
            matchType = snap.featureContext.matchType,
            fmt = snap.featureContext.fmt,
            recScene = snap.featureContext.recScene
        )
    }

    /**
     * 评估并插入一张已拿到的 [SearchTermSuggestCardData]。
     *
     * - 无合适位（在 anchor 之上）：上报 discard_too_short，**不**清除上次拿到的卡。
     *
     * @return 是否本轮插入成功
     */
    fun tryInsertCard(
        fragment: Fragment,
        session: SearchTermSuggestSession,
        adapter: ProductListAdapter,
        isWaterfallFlow: Boolean,
        fetched: SearchTermSuggestFetchedCard,
        clearFetchedOnSuccess: Boolean
    ): Boolean {
        // These early returns report nothing and leave lastFetchedCard untouched, so a detached
        // fragment or a card fetched for another session is silently ignored.
        if (!fragment.isAdded) return false
        if (session.boundSessionId != fetched.detailId) return false

        val cardData = fetched.cardData
        // A card with null words is compared as an empty word list.
        val newWords = cardData.words?.map { it.text } ?: emptyList()
        val layout = SearchTermSuggestAnalytics.layoutOf(isWaterfallFlow)
        val dedupJson = session.suggestDedupWordsJson
        val wordsJson = SearchTermSuggestAnalytics.wordsJsonOf(newWords)

        // If these words match a card already inserted, a second card is not placed. When the
        // caller asks to clear on success, the stored card is dropped here as well, so
        // tryInsertLastFetched will not offer it again.
        if (session.hasSameInsertedWords(newWords)) {
            SearchTermSuggestAnalytics.reportInsert(
                fetchedContext(
                    fetched,
                    layout,
                    wordsJson,
                    dedupJson,
                    index = -1,
                    cardId = SearchTermSuggestAnalytics.cardIdOf(cardData),
                    tid = null,
                    adCode = cardData.adCode
                ),
                status = "skip_same_words"
            )
            if (clearFetchedOnSuccess) {
                session.clearLastFetchedCard()
            }
            return false
        }

        // The view is null when the fragment does not implement the provider interface; the
        // exposure helpers receive it as is.
        val recyclerView = (fragment as? SearchTermSuggestRecyclerProvider)?.getSearchTermSuggestRecyclerView()
        // Exposure is refreshed first, so that the isExposed check below sees what is on screen
        // right now.
        SearchTermSuggestExposureHelper.updateExposure(recyclerView, adapter, session, isWaterfallFlow)
        val anchorIndex = SearchTermSuggestExposureHelper.findAnchorAdapterIndex(recyclerView, isWaterfallFlow)
        val prevList = session.insertedCardIndices
        // Merges indices recorded in the session with suggestion cards the adapter actually holds,
        // then removes duplicates and sorts them. For example, recorded [3] plus adapter [3, 9]
        // gives [3, 9], so placement respects every card present.
        val nearbyList = (0 until adapter.getDataListSize()).filter { adapter.isSearchTermSuggestAt(it) }
        val allPrevList = (prevList + nearbyList).distinct().sorted()
        // The anchor, minGap and belowOffset feed the placement rule, and a placed card counts as
        // exposed if the session marked it or it is visible now.
        val decision = SearchTermSuggestPlacement.decide(
            anchorIndex = anchorIndex,
            listSize = adapter.getDataListSize(),
            minGap = SearchTermSuggestConfig.minGap,
            belowOffset = SearchTermSuggestConfig.belowOffset,
            placedIndices = allPrevList,
            isExposed = { index ->
                session.isCardExposed(index) ||
                    SearchTermSuggestExposureHelper.isSuggestCardVisible(recyclerView, index)
            }
        )

        // No slot fits yet. lastFetchedCard is kept whatever clearFetchedOnSuccess says, so
        // tryInsertLastFetched can retry once the list grows or scrolls.
        if (decision is SearchTermSuggestPlacement.PlacementDecision.NoPlacement) {
            SearchTermSuggestAnalytics.reportInsert(
                fetchedContext(
                    fetched,
                    layout,
                    wordsJson,
                    dedupJson,
                    index = -1,
                    cardId = SearchTermSuggestAnalytics.cardIdOf(cardData),
                    tid = null,
                    adCode = cardData.adCode
                ),
                status = "discard_too_short"
            )
            Log.d(TAG, "insert discard, keep lastFetched for later")
            return false
        }

        // The cast relies on InsertAt being the only decision other than NoPlacement; any other
        // subtype would throw ClassCastException here.
        val targetIndex = (decision as SearchTermSuggestPlacement.PlacementDecision.InsertAt).position
        // A rejected upsert is reported with the same status as NoPlacement, but carries the
        // target index. lastFetchedCard is also kept here.
        if (!adapter.upsertSearchTermSuggestCard(session, cardData, targetIndex)) {
            SearchTermSuggestAnalytics.reportInsert(
                fetchedContext(
                    fetched,
                    layout,
                    wordsJson,
                    dedupJson,
                    index = targetIndex,
                    cardId = SearchTermSuggestAnalytics.cardIdOf(cardData),
                    tid = null,
                    adCode = cardData.adCode
                ),
                status = "discard_too_short"
            )
            return false
        }

        val realIndex = SearchTermSuggestConfig.normalizeIndex(targetIndex)
        val meta = SearchTermSuggestInsertedCardMeta(
            words = newWords,
            cardId = SearchTermSuggestAnalytics.cardIdOf(cardData),
            tid = cardData.tid,
            pageType = fetched.pageType,
            sourceTag = fetched.sourceTag,
            layoutType = layout,
            index = targetIndex,
            realIndex = realIndex,
            trigger = fetched.trigger,
            adCode = cardData.adCode,
            matchType = fetched.featureContext.matchType,
            fmt = fetched.featureContext.fmt,
            recScene = fetched.featureContext.recScene
        )
        // Metadata is keyed by adapter index; this is the record that hasSameInsertedWords and
        // later exposure reports can draw on.
        session.recordInsertedCardMeta(targetIndex, meta)
        SearchTermSuggestAnalytics.reportInsert(
            fetchedContext(
                fetched,
                layout,
                wordsJson,
                dedupJson,
                index = targetIndex,
                cardId = meta.cardId,
                tid = meta.tid,
                adCode = meta.adCode
            ),
            status = "ok"
        )
        // The feature JSON is committed only after a successful insert. Every earlier return
        // leaves the previously committed value in place.
        session.commitFeatureJson(fetched.featureJson)
        if (clearFetchedOnSuccess) {
            session.clearLastFetchedCard()
        }
        // A second refresh, so the newly inserted card is counted if it is already visible.
        SearchTermSuggestExposureHelper.updateExposure(recyclerView, adapter, session, isWaterfallFlow)
        Log.d(TAG, "insert ok at $targetIndex")
        return true
    }

    /**
     * 用上次拿到的卡重新评估插入机会。
     *
     * @return 是否发生了新增卡片插入
     */
    fun tryInsertLastFetched(
        fragment: Fragment,
        session: SearchTermSuggestSession,
        adapter: ProductListAdapter?,
        isWaterfallFlow: Boolean
    ): Boolean {
        adapter ?: return false
        if (!fragment.isAdded) return false
        // Clearing on success means a stored card is dropped once it is inserted or found to
        // repeat words; a card that found no slot stays for the next call.
        val fetched = session.lastFetchedCard ?: return false
        return tryInsertCard(
            fragment = fragment,
            session = session,
            adapter = adapter,
            isWaterfallFlow = isWaterfallFlow,
            fetched = fetched,
            clearFetchedOnSuccess = true
        )
    }

    private fun startPolling(
        fragment: Fragment,
        session: SearchTermSuggestSession,
        adapter: ProductListAdapter,
        isWaterfallFlow: Boolean,
        clickAdapterIndex: Int
    ) {
        // onFeatureReady only gets here when the slot is empty or inactive, so this cancel guards
        // direct reuse rather than a normal restart.
        session.suggestJob?.cancel()
        // The loop runs in the view lifecycle scope, so destroying the fragment's view cancels it;
        // the IO request below is the only part moved off the main thread.
        session.suggestJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
            Log.d(TAG, "poll start")
            try {
                // A click first marks and reports every suggestion card at or above the clicked
                // row. For example, cards at 4 and 12 with a click at 8 report only 4.
                if (clickAdapterIndex >= 0) {
                    val clickCards = adapter.collectSuggestCards()
                    session.markExposedAtOrAbove(clickAdapterIndex, clickCards)
                    SearchTermSuggestExposureHelper.reportExposeForIndices(
                        session = session,
                        indices = clickCards.keys.filter { it <= clickAdapterIndex },
                        cards = clickCards
                    )
                }

                while (isActive) {
                    // The attempt is spent before the request, so pollAttemptsRemaining afterwards
                    // counts the retries still allowed after this one.
                    if (!session.consumePollAttempt()) {
                        Log.d(TAG, "poll break: attempts exhausted")
                        break
                    }
                    // Read fresh on every pass, so a snapshot attached by onFeatureReady mid-run
                    // is used by the next request. A blank featureJson ends the loop instead of
                    // requesting.
                    val snap = session.pollSnapshot
                    if (snap == null || snap.featureJson.isBlank()) {
                        Log.d(TAG, "poll break: no snapshot")
                        break
                    }
                    if (!fragment.isAdded) {
                        Log.d(TAG, "poll break: fragment not added")
                        break
                    }
                    if (session.boundSessionId != snap.detailId) {
                        Log.d(TAG, "poll break: session changed")
                        break
                    }

                    val layout = SearchTermSuggestAnalytics.layoutOf(isWaterfallFlow)
                    val dedupJson = session.suggestDedupWordsJson

                    val recyclerView = (fragment as? SearchTermSuggestRecyclerProvider)
                        ?.getSearchTermSuggestRecyclerView()
                    SearchTermSuggestExposureHelper.updateExposure(
                        recyclerView = recyclerView,
                        adapter = adapter,
                        session = session,
                        isWaterfallFlow = isWaterfallFlow
                    )

                    Log.d(
                        TAG,
                        "poll request, remainingAfterConsume=${session.pollAttemptsRemaining}"
                    )
                    // The flag is true only while the IO call runs, and the finally block clears
                    // it even on exception or cancellation; onFeatureReady relies on it to decide
                    // whether to charge an attempt.
                    session.pollRequestInFlight = true
                    val resp = try {
                        withContext(Dispatchers.IO) {
                            SearchTermSuggestRepository.requestSuggestWords(
                                sessionId = snap.detailId,
                                renderedWords = dedupJson
                            )
                        }
                    } finally {
                        session.pollRequestInFlight = false
                    }
                    // Throws CancellationException if the job was cancelled during the request,
                    // before any session or adapter state is touched.
                    ensureActive()
                    // The session was rebound while the request was in flight, so the reply is
                    // dropped and reported as cancelled.
                    if (session.boundSessionId != snap.detailId) {
                        SearchTermSuggestAnalytics.reportInsert(
                            snapshotContext(snap, layout, dedupJson),
                            status = "cancelled"
                        )
                        break
                    }

                    // Any non-success result counts as a failure. A retry happens only if attempts
                    // remain, and continue then spends the next one at the top of the loop.
                    val success = resp as? BizResult.SuccessResult
                    if (success == null) {
                        if (session.pollAttemptsRemaining > 0) {
                            Log.d(TAG, "poll tick suggest_fail, retry after interval")
                            delay(SearchTermSuggestConfig.pollIntervalMs)
                            continue
                        }
                        Log.d(TAG, "poll stop: suggest_fail and attempts exhausted")
                        break
                    }

                    // Words are trimmed and blank ones dropped; a null anywhere in the chain gives
                    // an empty list, which is handled like a failure.
                    val words = success.data?.data?.words?.mapNotNull { it.text?.toString()?.trim()?.takeIf { t -> t.isNotEmpty() } }.orEmpty()
                    if (words.isEmpty()) {
                        if (session.pollAttemptsRemaining > 0) {
                            Log.d(TAG, "poll tick empty words, retry after interval")
                            delay(SearchTermSuggestConfig.pollIntervalMs)
                            continue
                        }
                        Log.d(TAG, "poll stop: empty words and attempts exhausted")
                        break
                    }

                    val card = SearchTermSuggestRepository.mapToCardData(success.data, snap.pageType)
                    // The report prefers the mapped card's words and falls back to the raw reply
                    // words when the card has none or is null.
                    val fetchedWords = card?.words?.map { it.text } ?: emptyList()
                    val wordsJson = SearchTermSuggestAnalytics.wordsJsonOf(
                        if (fetchedWords.isNotEmpty()) fetchedWords else words
                    )

                    // Words exist but no card could be built, and this ends the loop even if
                    // attempts remain.
                    if (card == null) {
                        SearchTermSuggestAnalytics.reportInsert(
                            snapshotContext(snap, layout, dedupJson, wordsJson = wordsJson),
                            status = "suggest_empty"
                        )
                        Log.d(TAG, "poll stop: words present but card invalid")
                        break
                    }

                    if (session.hasSameInsertedWords(fetchedWords)) {
                        SearchTermSuggestAnalytics.reportInsert(
                            snapshotContext(
                                snap,
                                layout = layout,
                                dedupJson = dedupJson,
                                wordsJson = wordsJson,
                                cardId = SearchTermSuggestAnalytics.cardIdOf(card),
                                adCode = card.adCode
                            ),
                            status = "skip_same_words"
                        )
                        Log.d(TAG, "poll stop: same words")
                        break
                    }

                    // The fragment is checked again here, because it can be detached while the
                    // reply is being processed.
                    if (!fragment.isAdded) break
                    val fetched = SearchTermSuggestFetchedCard(
                        cardData = card,
                        featureJson = snap.featureJson,
                        featureContext = snap.featureContext,
                        trigger = snap.trigger,
                        pageType = snap.pageType,
                        sourceTag = snap.sourceTag,
                        defaultPosition = snap.defaultPosition,
                        pageForReport = snap.pageForReport,
                        detailId = snap.detailId
                    )
                    // Stored before insertion, so a card that finds no slot stays available for
                    // tryInsertLastFetched.
                    session.lastFetchedCard = fetched
                    // The result is ignored, because the loop stops after the first fetched card
                    // whether or not it was placed.
                    tryInsertCard(
                        fragment = fragment,
                        session = session,
                        adapter = adapter,
                        isWaterfallFlow = isWaterfallFlow,
                        fetched = fetched,
                        clearFetchedOnSuccess = true
                    )
                    Log.d(TAG, "poll stop: got data")
                    break
                }
            } catch (e: CancellationException) {
                Log.d(TAG, "poll cancelled")
                // Rethrowing keeps the coroutine cancelled; the finally block still runs.
                throw e
            } finally {
                // Runs on every exit path (break, error or cancel), clearing the session's poll job
                // slot when it still holds this job.
                if (session.suggestJob === coroutineContext[Job]) {
                    session.suggestJob = null
                }
                Log.d(TAG, "poll end")
            }
        }
    }
}
