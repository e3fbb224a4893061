/*
 * Backs a temporary group chat screen for one task. load resolves the task to a group, then loads
 * its banner, pulls the newest page of messages and, if the screen is in the foreground, starts
 * polling. Every message arrives through mergeMessages, which keeps one list without repeated
 * publicSeq values and moves the minPublicSeq and maxPublicSeq cursors. Older pages are fetched
 * BEFORE minPublicSeq and added at the top; polling and sends fetch AFTER maxPublicSeq and add at
 * the bottom. Sending, reading, paging and polling do nothing until load has set groupNo.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupBannerResult
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupDetail
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.netresult.BizResult
import app.netresult.BizResult.ErrorResult
import app.netresult.BizResult.SuccessResult
import app.netresult.BizResult.ThrowableResult
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class WxqTempGroupChatViewModel : ViewModel() {

    private val _detail = MutableLiveData<TempGroupDetail?>()
    val detail: LiveData<TempGroupDetail?> = _detail

    private val _banner = MutableLiveData<TempGroupBannerResult?>()
    val banner: LiveData<TempGroupBannerResult?> = _banner

    private val _messages = MutableLiveData<List<TempGroupMessage>>(emptyList())
    val messages: LiveData<List<TempGroupMessage>> = _messages

    private val _toast = MutableLiveData<String>()
    val toast: LiveData<String> = _toast

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    /**
     * Stays empty until load succeeds; the public actions and the poll loop check it and return
     * early while it is empty.
     */
    private var groupNo: String = ""

    private var taskNo: String = ""
    /**
     * Highest numeric publicSeq seen so far; it is the cursor for every AFTER pull.
     */
    private var maxPublicSeq = 0L
    /**
     * Long.MAX_VALUE means no message has been placed yet, and loadMoreHistory refuses to run
     * until it is lowered.
     */
    private var minPublicSeq = Long.MAX_VALUE
    private var historyHasMore = true
    /**
     * Blocks a second history request while one is running.
     */
    private var historyLoading = false
    /**
     * Also checked inside the poll loop, so clearing it ends the loop at its next check.
     */
    private var foregroundPolling = false
    /**
     * False after older messages are added at the top and true after newer ones are added at the
     * bottom, so the view knows which end changed.
     */
    private val _appendAtBottom = MutableLiveData(true)
    val appendAtBottom: LiveData<Boolean> = _appendAtBottom

    private var pollJob: Job? = null

    /**
     * Before a group is known this only records the flag; load starts polling later if the flag is
     * still set.
     */
    fun setForegroundPolling(active: Boolean) {
        foregroundPolling = active
        if (active) {
            if (groupNo.isNotEmpty()) {
                startPoll()
            }
        } else {
            stopPoll()
        }
    }

    override fun onCleared() {
        stopPoll()
        super.onCleared()
    }

    fun consumeToast() {
        // Observers of toast must accept the null this sets.
        _toast.value = null
    }

    fun currentTeamNo(): String = _detail.value?.teamNo ?: ""

    /**
     * If detail succeeds but has no group number, successMsg or a fallback text is shown and
     * groupNo keeps its old value. The banner, the first page and polling run in that order, so
     * polling begins from the maxPublicSeq that the first page set.
     */
    fun load(taskNo: String) {
        this.taskNo = taskNo
        viewModelScope.launch {
            _loading.value = true
            when (val detailResult = TempGroupRepository.fetchDetail(taskNo)) {
                is SuccessResult -> {
                    val detail = detailResult.data?.data
                    val gn = detail?.groupNo
                    if (detail == null || gn.isNullOrEmpty()) {
                        _toast.value = detailResult.successMsg ?: "临时群不存在"
                        _loading.value = false
                        return@launch
                    }
                    _detail.value = detail
                    groupNo = gn

                    loadBanner(groupNo)
                    maxPublicSeq = detail.latestSeq ?: 0L
                    // beforeSeq is latestSeq + 1, so for latestSeq 120 the request asks for
                    // messages before 121.
                    pullHistoryFirst(maxPublicSeq)
                    if (foregroundPolling) {
                        startPoll()
                    }
                    // Cleared only after the banner and the first page are done, because both are
                    // awaited suspend calls.
                    _loading.value = false
                }
                is ErrorResult -> {
                    _toast.value = detailResult.errorMsg
                    _loading.value = false
                }
                is ThrowableResult -> {
                    _toast.value = "网络异常"
                    _loading.value = false
                }
            }
        }
    }

    private suspend fun loadBanner(groupNo: String) {
        val bannerResult = TempGroupRepository.fetchBanner(groupNo)
        when (bannerResult) {
            is SuccessResult -> _banner.value = bannerResult.data?.data
            else -> _banner.value = null
        }
    }

    fun loadMoreHistory() {
        // Needs a known group, at least one placed message, no request in flight and more history
        // left.
        if (groupNo.isEmpty() || minPublicSeq == Long.MAX_VALUE || historyLoading || !historyHasMore) {
            return
        }
        historyLoading = true
        viewModelScope.launch {
            when (val pull = TempGroupRepository.pullMessages(groupNo, "BEFORE", beforeSeq = minPublicSeq, size = 20)) {
                is SuccessResult -> {
                    val body = pull.data?.data
                    val list = TempGroupMessageParser.filterDisplayMessages(body?.messages)
                    // An empty page after filtering ends paging, and nothing in this class sets
                    // historyHasMore back to true.
                    if (list.isEmpty()) {
                        historyHasMore = false
                    } else {
                        mergeMessages(list, prepend = true)
                        // The server's nextBeforeSeq overwrites the minimum that mergeMessages
                        // just computed.
                        body?.nextBeforeSeq?.toLong()?.let { minPublicSeq = it }
                        if (body?.hasMore == false) {
                            historyHasMore = false
                        }
                    }
                }
                else -> {}
            }
            // Reset after every kind of result, so a failed request can be retried.
            historyLoading = false
        }
    }

    fun sendText(content: String, mentionAll: Boolean = false) {
        val text = content.trim()
        if (text.isEmpty() || groupNo.isEmpty()) return
        val d = _detail.value
        // Read-only mode stops text sends only; sendGoods does not check it.
        if (d != null && d.isReadOnlyMode) {
            _toast.value = "活动已结束，群聊已转为只读"
            return
        }
        viewModelScope.launch {
            val map = mutableMapOf(
                "groupNo" to groupNo,
                "clientMsgId" to newClientMsgId(),
                "messageType" to "1",
                "content" to text
            )
            if (mentionAll) {
                // Added only when mentionAll is set.
                map["mentionType"] = "1"
            }
            val bizResult = TempGroupRepository.sendMessage(map)
            handleSendResult(bizResult, trackCaptainTextSend = true)
        }
    }

    fun sendGoods(goodsIds: List<String>) {
        if (goodsIds.isEmpty() || groupNo.isEmpty()) return
        // Ten ids are rejected with a toast; nine or fewer are sent joined by commas.
        if (goodsIds.size > 9) {
            _toast.value = "一次最多发送 9 个商品"
            return
        }
        viewModelScope.launch {
            val map = mapOf(
                "groupNo" to groupNo,
                "clientMsgId" to newClientMsgId(),
                "messageType" to "2",
                "goodsIds" to goodsIds.joinToString(",")
            )
            val bizResult = TempGroupRepository.sendMessage(map)
            handleSendResult(bizResult)
        }
    }

    fun reportGroupFollowShare(groupMessageId: String, goodsId: String) {
        if (groupMessageId.isEmpty() || goodsId.isEmpty()) return
        viewModelScope.launch {
            TempGroupRepository.followShare(groupMessageId, goodsId)
        }
    }

    fun submitRead(readSeq: String) {
        // readSeq must parse to a Long above zero, so "0", "-3" and "abc" are not sent.
        if (groupNo.isEmpty() || readSeq.isEmpty() || publicSeqOrderKey(readSeq) <= 0L) return
        viewModelScope.launch {
            TempGroupRepository.submitReadSeq(groupNo, readSeq)
        }
    }

    /**
     * Analytics are recorded only for text sends. A successful send pulls newer messages at once
     * instead of waiting for the next poll.
     */
    private suspend fun handleSendResult(
        bizResult: BizResult<*>,
        trackCaptainTextSend: Boolean = false,
    ) {
        val ok = bizResult is SuccessResult
        if (trackCaptainTextSend) {
            TempGroupAnalytics.trackChatSend(currentTeamNo(), ok)
        }
        if (ok) {
            pollAfter()
        } else if (bizResult is ErrorResult) {
            _toast.value = bizResult.errorMsg
        } else if (bizResult is ThrowableResult) {
            _toast.value = "发送失败"
        }
    }

    private suspend fun pullHistoryFirst(latestSeq: Long) {
        val pull = TempGroupRepository.pullMessages(groupNo, "BEFORE", beforeSeq = latestSeq + 1, size = 20)
        when (pull) {
            is SuccessResult -> {
                val body = pull.data?.data
                val list = TempGroupMessageParser.filterDisplayMessages(body?.messages)
                mergeMessages(list, prepend = false)
                // Only lowers the cursor; it never raises it.
                body?.nextBeforeSeq?.toLong()?.let { minPublicSeq = min(minPublicSeq, it) }
                body?.serverLatestSeq?.toLong()?.let {
                    maxPublicSeq = max(maxPublicSeq, it)
                }
                // The cursor takes the larger of the server's latest seq and the highest seq in
                // this page.
                list.maxOfOrNull { publicSeqOrderKey(it.publicSeq) }?.let {
                    maxPublicSeq = max(maxPublicSeq, it)
                }
            }
            is ErrorResult -> _toast.value = pull.errorMsg
            is ThrowableResult -> {}
        }
    }

    /**
     * Returns true on success or when there is no group, and false on any failure; startPoll uses
     * this to choose its next delay.
     */
    private suspend fun pollAfter(): Boolean {
        if (groupNo.isEmpty()) return true
        return when (val pull = TempGroupRepository.pullMessages(groupNo, "AFTER", maxPublicSeq, size = 20)) {
            is SuccessResult -> {
                val body = pull.data?.data
                val list = TempGroupMessageParser.filterDisplayMessages(body?.messages)
                if (list.isNotEmpty()) {
                    mergeMessages(list, prepend = false)
                    maxPublicSeq = max(maxPublicSeq, list.maxOf { publicSeqOrderKey(it.publicSeq) })
                }
                true
            }
            else -> false
        }
    }

    /**
     * Incoming messages with a null or empty publicSeq, or one already in the list, are dropped.
     * The rest are sorted numerically and added as a block at the top or bottom, so the earlier
     * order stays.
     */
    private fun mergeMessages(incoming: List<TempGroupMessage>, prepend: Boolean) {
        if (incoming.isEmpty()) return
        val current = _messages.value.orEmpty().toMutableList()
        val ids = current.mapNotNull { it.publicSeq?.takeIf { s -> s.isNotEmpty() } }.toHashSet()
        val add = incoming.filter { m -> m.publicSeq?.isNotEmpty() == true && !ids.contains(m.publicSeq) }
        if (add.isEmpty()) return
        val sorted = add.sortedBy { publicSeqOrderKey(it.publicSeq) }
        if (prepend) {
            current.addAll(0, sorted)
            _appendAtBottom.value = false
        } else {
            current.addAll(sorted)
            _appendAtBottom.value = true
        }
        _messages.value = current
        // The minimum uses Long.MAX_VALUE as its default so a non-numeric seq cannot pull the
        // cursor to 0; the maximum uses 0 so such a seq cannot raise it.
        current.minOfOrNull { publicSeqOrderKey(it.publicSeq, Long.MAX_VALUE) }?.let { minPublicSeq = min(minPublicSeq, it) }
        current.maxOfOrNull { publicSeqOrderKey(it.publicSeq) }?.let { maxPublicSeq = max(maxPublicSeq, it) }
    }

    private fun publicSeqOrderKey(seq: String?, default: Long = 0L): Long {
        // "42" gives 42, while null or "x" gives the default.
        return seq?.toLongOrNull() ?: default
    }

    private fun newClientMsgId(): String {
        // Produces CLI-, the current milliseconds, a dash, and the first 8 characters of a random
        // UUID.
        return "CLI-${System.currentTimeMillis()}-${UUID.randomUUID().toString().take(8)}"
    }

    private fun startPoll() {
        if (!foregroundPolling || groupNo.isEmpty()) return
        // Cancels the old loop so only one poll job runs.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            // Waits before each pull. After a success the delay goes back to 3000 ms; after each
            // failure it doubles to 6000, 12000, 24000, then stays at 30000.
            var delayMs = POLL_INTERVAL_MS
            while (isActive && foregroundPolling) {
                delay(delayMs.toDuration(DurationUnit.MILLISECONDS))
                // Checked again after the wait, because the flag may have been cleared while the
                // loop slept.
                if (!foregroundPolling || !isActive) break
                val ok = pollAfter()
                delayMs = if (ok) POLL_INTERVAL_MS else min(delayMs * 2, POLL_BACKOFF_MAX_MS)
            }
        }
    }

    private fun stopPoll() {
        pollJob?.cancel()
        pollJob = null
    }

    companion object {
        private const val POLL_INTERVAL_MS = 3_000L
        private const val POLL_BACKOFF_MAX_MS = 30_000L
    }
}
