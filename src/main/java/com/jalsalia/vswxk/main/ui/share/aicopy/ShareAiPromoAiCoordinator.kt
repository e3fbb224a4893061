/*
 * Produces AI-written share copy for the COMMUNITY and XHS style tabs of a share panel. For each
 * tab it fetches share-link info, streams generated text through one shared SSE client and stores
 * the results in a per-tab session cache. It then pushes the assembled text both to a UiCallback
 * and to the tab's own view. Every fetch and stream captures the current styleRequestGeneration,
 * and isRequestActive checks it against the active tab, so results from superseded requests are
 * dropped. bindShareEntity must run first, because without a goodsId both fetching and generation
 * return without doing anything. Waiters registered through awaitGenerationComplete are released
 * by notifyState once a tab reaches COMPLETED or FAILED.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.os.SystemClock
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.netresult.BizResult
import java.util.UUID

/** AI 文案生成协调器 */
class ShareAiPromoAiCoordinator(
    private val host: ShareGoodsAiPanelActivity,
    private val scope: CoroutineScope,
    private val promoCopyProvider: () -> String,
    private val styleTabProvider: (ShareAiPromoTabType) -> ShareAiPromoStyleTabView?
) {
    companion object {
        /**
         * Wait between a tab selection and the start of generation. A quick run of tab switches
         * cancels the earlier waits, so only the last selection reaches the network.
         */
        private const val DEBOUNCE_MS = 300L
        /**
         * Trimmed text shorter than this is treated as incomplete and marks the tab FAILED, even
         * when the stream finished normally.
         */
        private const val MIN_AI_TEXT_LENGTH = 20
        /**
         * Stored as aiText only when nothing usable was received, so the tab still shows a retry
         * hint.
         */
        private const val FALLBACK_TEXT = "AI 文案生成失败，请稍后点击换一换重试。"
    }

    interface UiCallback {
        fun showDisplayText(tab: ShareAiPromoTabType, displayText: String, linkUrl: String?)
        fun setLinkToggleVisible(tab: ShareAiPromoTabType, visible: Boolean)
        fun setFinished(tab: ShareAiPromoTabType, finished: Boolean)
        fun onGenerationStateChanged(tab: ShareAiPromoTabType, state: ShareAiPromoGenerationState)
    }

    /**
     * Holds each tab's text, state, link selection and share info, plus the session-wide refresh
     * and generation counters.
     */
    private val cache = ShareAiPromoAiSessionCache()
    /**
     * A single client serves every tab, and each start cancels the previous stream, so only one
     * tab streams at a time.
     */
    private val sseClient = ShareAiPromoSseClient()

    private var uiCallback: UiCallback? = null
    private var entity: ShareInfoNewEntity? = null
    private var adCode: String = ""
    private var landUrl: String = ""
    /**
     * Session id sent with each generation request and each result report. It is created lazily,
     * replaced when share info changes and emptied by destroy.
     */
    private var panelSid: String = ""

    private var debounceJob: Job? = null
    private var shareInfoJob: Job? = null
    private var pendingTab: ShareAiPromoTabType? = null
    private var activeStyleTab: ShareAiPromoTabType? = null
    /**
     * Incremented by each tab selection and refresh. For example, selecting COMMUNITY gives 1 and
     * switching to XHS gives 2, so a late COMMUNITY token carrying 1 is ignored. Reset operations
     * set it back to 0.
     */
    private var styleRequestGeneration: Int = 0
    /**
     * Per-tab queues of completion callbacks, each drained once by notifyState.
     */
    private val awaitGenerationCallbacks =
        mutableMapOf<ShareAiPromoTabType, MutableList<(Boolean) -> Unit>>()

    fun setUiCallback(callback: UiCallback?) {
        uiCallback = callback
    }

    /**
     * Unlike resetOnShareInfoChanged, this keeps an existing panelSid and leaves the cache intact.
     */
    fun bindShareEntity(entity: ShareInfoNewEntity, adCode: String, landUrl: String) {
        this.entity = entity
        this.adCode = adCode
        this.landUrl = landUrl
        if (panelSid.isEmpty()) {
            panelSid = newPanelSid()
        }
    }

    /**
     * Stops all in-flight work, then clears both cached text and share info. It also issues a new
     * session id and returns both style tab views to idle.
     */
    fun resetOnShareInfoChanged(entity: ShareInfoNewEntity, adCode: String, landUrl: String) {
        cancelActiveStyleRequests()
        activeStyleTab = null
        styleRequestGeneration = 0
        cache.clearShareInfoCache()
        cache.clear()
        pendingTab = null
        this.entity = entity
        this.adCode = adCode
        this.landUrl = landUrl
        panelSid = newPanelSid()
        resetStyleTabUi()
    }

    /**
     * The PROMO tab has no AI generation. For style tabs, share info is requested at once and
     * generation starts only after the debounce, and only if this selection is still current.
     */
    fun onTabSelected(tab: ShareAiPromoTabType) {
        if (tab == ShareAiPromoTabType.PROMO) {
            return
        }
        ensureDefaultLinkType(tab)
        val previousTab = activeStyleTab
        // Only a previous tab still GENERATING is reset to IDLE. Tabs that finished keep their
        // cached result for later restore.
        if (previousTab != null && previousTab != tab) {
            // 切换样式时释放上一 Tab 的生成请求
            abandonGeneratingTab(previousTab)
        }
        cancelActiveStyleRequests()
        activeStyleTab = tab
        pendingTab = tab
        styleRequestGeneration += 1
        val requestGeneration = styleRequestGeneration
        // This fetch uses the new generation number, so any reply to an older fetch is discarded.
        fetchShareInfo(tab, cache.getOrCreate(tab), requestGeneration)
        debounceJob = scope.launch {
            delay(DEBOUNCE_MS)
            // A newer selection or refresh may have happened during the delay.
            if (!isRequestActive(requestGeneration, tab)) {
                return@launch
            }
            // A completed tab is shown from the cache with no new request.
            if (cache.hasCompleted(tab)) {
                restoreFromCache(tab)
                return@launch
            }
            startGeneration(tab, regenerate = false, requestGeneration = requestGeneration)
        }
    }

    /**
     * Skips both the debounce and the cache check and asks the server for a fresh version with
     * isChange set to true. The share info fetch still reuses matching cached data.
     */
    fun onRefreshClicked(tab: ShareAiPromoTabType) {
        // The click counter lives in the session cache, so later result reports can include it.
        val refreshIndex = cache.recordRefreshClick()
        ShareAiReporter.reportRefresh(host, tab, refreshIndex)
        debounceJob?.cancel()
        debounceJob = null
        sseClient.cancel()
        activeStyleTab = tab
        pendingTab = tab
        val requestGeneration = ++styleRequestGeneration
        fetchShareInfo(tab, cache.getOrCreate(tab), requestGeneration)
        startGeneration(tab, regenerate = true, requestGeneration = requestGeneration)
    }

    /**
     * Unlike resetOnShareInfoChanged, this does not call clearShareInfoCache and keeps the bound
     * entity and panelSid. Only generated content and tab UI are reset.
     */
    fun onPromoSourceChanged() {
        cancelActiveStyleRequests()
        activeStyleTab = null
        styleRequestGeneration = 0
        cache.clear()
        pendingTab = null
        resetStyleTabUi()
    }

    /**
     * Flips the tab's link variant and also stores the choice through AiPromoH5LinkSetting.
     */
    fun onH5LinkToggled(tab: ShareAiPromoTabType) {
        val entry = cache.getOrCreate(tab)
        entry.useH5Link = !entry.useH5Link
        AiPromoH5LinkSetting.setUseH5Link(entry.useH5Link)
        ShareAiReporter.reportLinkTypeSwitch(host, tab, entry.useH5Link)
        refreshUi(tab)
    }

    /**
     * Link types other than COMMAND and LINK change no selection but are still reported.
     */
    fun onLinkSelectionChanged(tab: ShareAiPromoTabType, linkType: ShareAiPromoAiLinkType, isChecked: Boolean) {
        val entry = cache.getOrCreate(tab)
        when (linkType) {
            ShareAiPromoAiLinkType.COMMAND -> entry.linkSelection.commandChecked = isChecked
            ShareAiPromoAiLinkType.LINK -> entry.linkSelection.linkChecked = isChecked
            else -> Unit
        }
        val linkTypeValue = ShareAiReporter.linkTypeToString(linkType)
        ShareAiReporter.reportTextTypeClick(host, tab, linkTypeValue, isChecked)
        refreshUi(tab)
        // Only checking an option triggers a fetch, using the current generation number. If this
        // tab is not the active one, fetchShareInfo drops any stale info and requests nothing.
        if (isChecked) {
            fetchShareInfo(tab, entry, styleRequestGeneration)
        }
    }

    fun getGenerationState(tab: ShareAiPromoTabType): ShareAiPromoGenerationState =
        cache.getOrCreate(tab).state

    /**
     * A finished tab answers at once. Otherwise the callback is queued and fires when notifyState
     * sees COMPLETED or FAILED. An IDLE tab is also selected, which makes it the active tab and
     * starts its generation.
     */
    fun awaitGenerationComplete(tab: ShareAiPromoTabType, callback: (Boolean) -> Unit) {
        when (getGenerationState(tab)) {
            ShareAiPromoGenerationState.COMPLETED -> callback.invoke(true)
            ShareAiPromoGenerationState.FAILED -> callback.invoke(false)
            ShareAiPromoGenerationState.GENERATING, ShareAiPromoGenerationState.IDLE -> {
                awaitGenerationCallbacks.getOrPut(tab) { mutableListOf() }.add(callback)
                if (getGenerationState(tab) == ShareAiPromoGenerationState.IDLE) {
                    onTabSelected(tab)
                }
            }
        }
    }

    fun getAiBodyText(tab: ShareAiPromoTabType): String = cache.getOrCreate(tab).aiText

    /**
     * Style tabs are assembled from the cache whatever their state, while refreshUi attaches links
     * only after completion.
     */
    fun getRecommendContent(tab: ShareAiPromoTabType): String {
        if (tab == ShareAiPromoTabType.PROMO) {
            return promoCopyProvider.invoke()
        }
        val entry = cache.getOrCreate(tab)
        return ShareAiPromoAiCopyAssembler.assembleDisplayText(
            entry.aiText, entry.linkSelection, entry.shareInfoRes, entry.useH5Link
        )
    }

    fun getCommandText(tab: ShareAiPromoTabType): String {
        val entry = cache.getOrCreate(tab)
        return ShareAiPromoAiCopyAssembler.resolveCommandText(entry.shareInfoRes)
    }

    fun getOnlyCommandText(tab: ShareAiPromoTabType): String {
        val entry = cache.getOrCreate(tab)
        return ShareAiPromoAiCopyAssembler.resolveOnlyCommand(entry.shareInfoRes)
    }

    fun getLinkUrl(tab: ShareAiPromoTabType): String {
        val entry = cache.getOrCreate(tab)
        return ShareAiPromoAiCopyAssembler.resolveLinkUrl(entry.shareInfoRes, entry.useH5Link)
    }

    /**
     * Queued completion callbacks are dropped without being invoked, and uiCallback stays set.
     */
    fun destroy() {
        cancelActiveStyleRequests()
        activeStyleTab = null
        styleRequestGeneration = 0
        cache.clear()
        pendingTab = null
        panelSid = ""
        awaitGenerationCallbacks.clear()
    }

    /**
     * The cache key combines the gift coupon flag and id. For example, flag on with id "abc" gives
     * "1_abc", and flag off with no id gives "0_". Cached info is reused only while that key is
     * unchanged.
     */
    private fun fetchShareInfo(tab: ShareAiPromoTabType, entry: ShareAiPromoAiSessionCache.TabEntry, requestGeneration: Int) {
        val giftCouponKey = buildGiftCouponKey()
        if (entry.shareInfoRes != null && entry.shareInfoGiftCouponKey == giftCouponKey) {
            refreshUi(tab)
            return
        }
        // Stale info is cleared before the active check, so an inactive tab is left with no share
        // info rather than outdated info.
        entry.shareInfoRes = null
        entry.shareInfoGiftCouponKey = ""
        // Only one share-info job runs at a time, across all tabs.
        shareInfoJob?.cancel()
        shareInfoJob = null
        if (!isRequestActive(requestGeneration, tab)) {
            return
        }
        // Without a bound goods id or a text key for the tab, the fetch is silently skipped and
        // shareInfoLoading stays false.
        val goods = entity?.goodsId ?: return
        val materialType = ShareAiPromoTabCopy.getTabTextKey(tab) ?: return
        entry.shareInfoLoading = true
        shareInfoJob = scope.launch {
            try {
                val (queryGiftCoupon, giftCouponId) = resolveGiftCouponParams()
                when (val result = ShareAiRepository.generateShareInfo(
                    adCode = adCode,
                    goodsId = goods,
                    landUrl = landUrl,
                    materialType = materialType,
                    queryGiftCoupon = queryGiftCoupon,
                    giftCouponId = giftCouponId
                )) {
                    is BizResult.SuccessResult -> {
                        if (!isRequestActive(requestGeneration, tab)) {
                            return@launch
                        }
                        // The nested data may be null, which leaves the tab without link or
                        // command text.
                        entry.shareInfoRes = result.data?.data
                        entry.shareInfoGiftCouponKey = giftCouponKey
                        refreshUi(tab)
                    }
                    is BizResult.ErrorResult -> {
                        if (!isRequestActive(requestGeneration, tab)) {
                            return@launch
                        }
                        // A blank server message is replaced by a generic conversion-failure text.
                        ToastUtils.showLongToast(result.errorMsg.ifBlank { "转链失败，请稍后重试" })
                        refreshUi(tab)
                    }
                    is BizResult.ThrowableResult -> {
                        if (!isRequestActive(requestGeneration, tab)) {
                            return@launch
                        }
                        ToastUtils.showNetworkError()
                        refreshUi(tab)
                    }
                }
            } finally {
                // A superseded request leaves the loading flag alone. cancelActiveStyleRequests
                // resets it for the style tabs instead.
                if (isRequestActive(requestGeneration, tab)) {
                    entry.shareInfoLoading = false
                }
            }
        }
    }

    /**
     * Streams new copy for the tab into its cache entry. Tokens, completion and errors from this
     * stream are applied only while the stream's generation number is still current.
     */
    private fun startGeneration(tab: ShareAiPromoTabType, regenerate: Boolean, requestGeneration: Int) {
        if (!isRequestActive(requestGeneration, tab)) {
            return
        }
        sseClient.cancel()
        val goods = entity?.goodsId ?: return
        val entry = cache.getOrCreate(tab)
        // Tokens are appended to aiText, so it must start empty for each run.
        entry.aiText = ""
        entry.generationStartMs = SystemClock.elapsedRealtime()
        // Result reporting reads this flag to decide whether to attach the refresh count.
        entry.isRefreshGeneration = regenerate
        cache.recordGenerationStart()

        if (panelSid.isEmpty()) {
            panelSid = newPanelSid()
        }

        entry.state = ShareAiPromoGenerationState.GENERATING
        pendingTab = tab
        notifyState(tab, entry.state)
        // The view is switched to its generating look before the first token arrives.
        styleTabProvider.invoke(tab)?.showGenerating()

        val req = ShareAiPromoGenerateReq(
            sid = panelSid,
            goodsId = goods,
            originPromo = promoCopyProvider.invoke(),
            textStyle = tabToTextStyle(tab),
            isChange = regenerate
        )

        sseClient.start(req, object : ShareAiPromoSseClient.Listener {
            // Appends each token to the cache and to the view, so a switch back mid-stream still
            // has the partial text.
            override fun onToken(token: String) {
                if (!isRequestActive(requestGeneration, tab)) {
                    return
                }
                entry.aiText += token
                styleTabProvider.invoke(tab)?.appendStreamingText(token)
            }

            override fun onComplete(messageId: String?, fullText: String?) {
                if (!isRequestActive(requestGeneration, tab)) {
                    return
                }
                // 完整文本比流式累积更长时以完整文本为准
                if (!fullText.isNullOrBlank() && entry.aiText.length < fullText.length) {
                    entry.aiText = fullText
                }
                onSseFinished(tab, entry)
            }

            override fun onError(message: String, code: String?) {
                if (!isRequestActive(requestGeneration, tab)) {
                    return
                }
                handleGenerationError(tab, entry, message, code)
            }
        })
    }

    /**
     * Cancels the debounce, share info and stream work. It clears the loading flag of both style
     * tabs directly, since the finally block of a superseded job skips that step.
     */
    private fun cancelActiveStyleRequests() {
        debounceJob?.cancel()
        debounceJob = null
        shareInfoJob?.cancel()
        shareInfoJob = null
        sseClient.cancel()
        listOf(ShareAiPromoTabType.COMMUNITY, ShareAiPromoTabType.XHS).forEach { tab ->
            cache.getOrCreate(tab).shareInfoLoading = false
        }
    }

    /**
     * Only an in-progress tab is reset. Its partial text is discarded so a later selection
     * generates again.
     */
    private fun abandonGeneratingTab(tab: ShareAiPromoTabType) {
        val entry = cache.getOrCreate(tab)
        if (entry.state != ShareAiPromoGenerationState.GENERATING) {
            return
        }
        entry.state = ShareAiPromoGenerationState.IDLE
        entry.aiText = ""
        styleTabProvider.invoke(tab)?.resetToIdle(tab)
    }

    /**
     * Example: 15 trimmed characters give FAILED, keep the partial text and show the interrupted
     * look. Zero characters store the fallback text and show the failed look. Twenty or more give
     * COMPLETED and a full UI refresh.
     */
    private fun onSseFinished(tab: ShareAiPromoTabType, entry: ShareAiPromoAiSessionCache.TabEntry) {
        val aiText = entry.aiText.trim()
        if (aiText.length < MIN_AI_TEXT_LENGTH) {
            entry.state = ShareAiPromoGenerationState.FAILED
            if (aiText.isEmpty()) {
                entry.aiText = FALLBACK_TEXT
            }
            notifyState(tab, entry.state)
            if (aiText.isNotEmpty()) {
                styleTabProvider.invoke(tab)?.showInterrupted()
            } else {
                styleTabProvider.invoke(tab)?.showFailed("文案不完整，请换一换重试")
            }
            reportAiCopyResult(tab, entry, "fail", "文案不完整", null)
            return
        }
        entry.state = ShareAiPromoGenerationState.COMPLETED
        notifyState(tab, entry.state)
        reportAiCopyResult(tab, entry, "success", null, null)
        refreshUi(tab)
    }

    /**
     * Unlike onSseFinished there is no minimum length. Any non-blank partial text is kept and
     * shown as interrupted, and only empty text falls back to FALLBACK_TEXT and the error message.
     */
    private fun handleGenerationError(
        tab: ShareAiPromoTabType,
        entry: ShareAiPromoAiSessionCache.TabEntry,
        message: String,
        code: String? = null
    ) {
        entry.state = ShareAiPromoGenerationState.FAILED
        val hasPartial = entry.aiText.trim().isNotEmpty()
        if (!hasPartial) {
            entry.aiText = FALLBACK_TEXT
        }
        notifyState(tab, entry.state)
        if (hasPartial) {
            styleTabProvider.invoke(tab)?.showInterrupted()
        } else {
            styleTabProvider.invoke(tab)?.showFailed(message)
        }
        reportAiCopyResult(tab, entry, "fail", message, code)
    }

    /**
     * Builds the display from the cache and sends it to both UiCallback and the tab view. Link and
     * command text are attached only after completion, otherwise the trimmed body is shown alone.
     */
    private fun refreshUi(tab: ShareAiPromoTabType) {
        val entry = cache.getOrCreate(tab)
        val showLinkAttachment = shouldShowLinkAttachment(entry)
        val displayText = if (showLinkAttachment) {
            ShareAiPromoAiCopyAssembler.assembleDisplayText(
                entry.aiText, entry.linkSelection, entry.shareInfoRes, entry.useH5Link
            )
        } else {
            entry.aiText.trim()
        }
        val linkUrl = if (showLinkAttachment && entry.linkSelection.linkChecked) {
            ShareAiPromoAiCopyAssembler.resolveLinkUrl(entry.shareInfoRes, entry.useH5Link)
        } else {
            null
        }
        uiCallback?.showDisplayText(tab, displayText, linkUrl)
        // The toggle is offered only when both the normal and the H5 URL resolve to non-empty
        // values, so switching between them always has a target.
        val shouldShowToggle = showLinkAttachment
            && entry.linkSelection.linkChecked
            && ShareAiPromoAiCopyAssembler.resolveLinkUrl(entry.shareInfoRes, false).isNotEmpty()
            && ShareAiPromoAiCopyAssembler.resolveLinkUrl(entry.shareInfoRes, true).isNotEmpty()
        uiCallback?.setLinkToggleVisible(tab, shouldShowToggle)
        uiCallback?.setFinished(tab, entry.state == ShareAiPromoGenerationState.COMPLETED || entry.state == ShareAiPromoGenerationState.FAILED)
        val display = if (showLinkAttachment) {
            ShareAiPromoAiCopyAssembler.buildDisplayParts(
                entry.aiText, entry.linkSelection, entry.shareInfoRes, entry.useH5Link
            )
        } else {
            ShareAiPromoAiCopyAssembler.AiDisplayParts(
                body = entry.aiText.trim(),
                link = "",
                command = ""
            )
        }
        val contentUrl = linkUrl
        // Unlike shouldShowToggle, the footer also needs share info to be present but does not
        // check either URL.
        val showFooter = shouldShowLinkAttachment(entry) && entry.linkSelection.linkChecked && entry.shareInfoRes != null
        styleTabProvider.invoke(tab)?.updateDisplay(
            displayParts = display,
            linkUrl = contentUrl,
            state = entry.state,
            showRefresh = entry.state == ShareAiPromoGenerationState.COMPLETED || entry.state == ShareAiPromoGenerationState.FAILED,
            showLinkToggle = showFooter,
            useH5Link = entry.useH5Link
        )
    }

    /**
     * notifyState runs first so queued waiters are released. refreshUi then sends the same cached
     * content to the UiCallback.
     */
    private fun restoreFromCache(tab: ShareAiPromoTabType) {
        val entry = cache.getOrCreate(tab)
        notifyState(tab, entry.state)
        val display = ShareAiPromoAiCopyAssembler.buildDisplayParts(
            entry.aiText, entry.linkSelection, entry.shareInfoRes, entry.useH5Link
        )
        styleTabProvider.invoke(tab)?.restoreFromCache(
            display, entry.linkSelection, entry.useH5Link, entry.state
        )
        refreshUi(tab)
    }

    /**
     * Reports the new state to the UiCallback and, for COMPLETED or FAILED, releases every waiter
     * queued for the tab.
     */
    private fun notifyState(tab: ShareAiPromoTabType, state: ShareAiPromoGenerationState) {
        uiCallback?.onGenerationStateChanged(tab, state)
        uiCallback?.setFinished(tab, state == ShareAiPromoGenerationState.COMPLETED || state == ShareAiPromoGenerationState.FAILED)
        if (state == ShareAiPromoGenerationState.COMPLETED || state == ShareAiPromoGenerationState.FAILED) {
            // The queue is removed before the callbacks run, so each callback fires once.
            // Callbacks registered meanwhile go into a new queue.
            val callbacks = awaitGenerationCallbacks.remove(tab).orEmpty()
            val success = state == ShareAiPromoGenerationState.COMPLETED
            callbacks.forEach { it.invoke(success) }
        }
    }

    private fun shouldShowLinkAttachment(entry: ShareAiPromoAiSessionCache.TabEntry): Boolean =
        entry.state == ShareAiPromoGenerationState.COMPLETED

    /**
     * Defaults apply only to IDLE tabs. COMMUNITY with nothing checked gets the link option
     * checked, and XHS is left unchanged.
     */
    private fun ensureDefaultLinkType(tab: ShareAiPromoTabType) {
        val entry = cache.getOrCreate(tab)
        if (entry.state != ShareAiPromoGenerationState.IDLE) {
            return
        }
        if (tab == ShareAiPromoTabType.COMMUNITY && !entry.linkSelection.hasAnyChecked()) {
            entry.linkSelection.linkChecked = true
        }
    }

    /**
     * Gift coupon settings come from the host activity: the flag becomes 1 or 0 and the id may be
     * null.
     */
    private fun resolveGiftCouponParams(): Pair<Int, String?> {
        val queryGiftCoupon = if (host.isQueryGiftCoupon()) 1 else 0
        val giftCouponId = host.shareParamEntity?.giftCouponId
        return queryGiftCoupon to giftCouponId
    }

    private fun buildGiftCouponKey(): String {
        val (queryGiftCoupon, giftCouponId) = resolveGiftCouponParams()
        return "${queryGiftCoupon}_${giftCouponId ?: ""}"
    }

    /**
     * Combines the current time in milliseconds with the first eight characters of a random UUID.
     */
    private fun newPanelSid(): String = "ai-share-${System.currentTimeMillis()}-${UUID.randomUUID().toString().take(8)}"

    /**
     * True only when no newer selection or refresh has happened and the tab is still the active
     * one.
     */
    private fun isRequestActive(requestGeneration: Int, tab: ShareAiPromoTabType): Boolean =
        requestGeneration == styleRequestGeneration && activeStyleTab == tab

    private fun resetStyleTabUi() {
        listOf(ShareAiPromoTabType.COMMUNITY, ShareAiPromoTabType.XHS).forEach { tab ->
            styleTabProvider.invoke(tab)?.resetToIdle(tab)
        }
    }

    /**
     * A refresh run reports at least 1 even when the session click counter is 0. A non-refresh run
     * reports 0.
     */
    private fun resolveResultRefreshCount(entry: ShareAiPromoAiSessionCache.TabEntry): Int =
        if (entry.isRefreshGeneration) {
            cache.refreshClickCount.coerceAtLeast(1)
        } else {
            0
        }

    private fun reportAiCopyResult(
        tab: ShareAiPromoTabType,
        entry: ShareAiPromoAiSessionCache.TabEntry,
        status: String,
        failReason: String?,
        code: String?
    ) {
        // Reports 0 when no start time was recorded for the entry.
        val elapsedMs = if (entry.generationStartMs > 0) {
            SystemClock.elapsedRealtime() - entry.generationStartMs
        } else {
            0L
        }
        ShareAiReporter.reportResult(
            activity = host,
            tab = tab,
            status = status,
            costTime = elapsedMs,
            isRefresh = entry.isRefreshGeneration,
            refreshCount = resolveResultRefreshCount(entry),
            failReason = failReason,
            traceCode = code,
            sid = panelSid
        )
    }

    /**
     * Maps each tab to the style value sent in the generation request. PROMO maps to "default".
     */
    private fun tabToTextStyle(tab: ShareAiPromoTabType): String = when (tab) {
        ShareAiPromoTabType.COMMUNITY -> "social"
        ShareAiPromoTabType.XHS -> "xiaohongshu"
        ShareAiPromoTabType.PROMO -> "default"
    }
}
