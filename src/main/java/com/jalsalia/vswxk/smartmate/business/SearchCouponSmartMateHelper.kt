/*
 * Runs the surprise-coupon selection for the first page of a product search: it fetches two coupon
 * lists in parallel, merges them, and passes them with the page's products to the SmartMate task,
 * then shows the coupon the task picks on the fragment. Control passes from feedOnSearchFirstPage
 * through a set of pre-checks into an IO coroutine tied to the fragment's view lifecycle, then
 * through fetchUpToTwoPages and mergeCouponItems. From there it goes either to
 * deliverBypassFirstCoupon or to runTaskSync followed by handleTaskResult. The
 * fedSessionKeywordKeys set is shared by all calls, and nothing in this object removes entries
 * from it. Every stop after the attachment check is reported through reportMiss with a stage,
 * result and reason, and both UI calls run on Main after the fragment and shouldProceed are
 * checked again.
 */
package com.jalsalia.vswxk.smartmate.business

import androidx.lifecycle.lifecycleScope
import app.netresult.BizResult
import app.res3.SessionUtils
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.smartmate.bean.TaskResult
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2
import com.jalsalia.vswxk.main.ui.repository.CouponRepository
import com.jalsalia.vswxk.promotion.search.SearchIntentSession
import com.jalsalia.vswxk.promotion.ui.fragment.ProductFilterListFragment
import com.jalsalia.vswxk.smartmate.app.SmartMateManager
import com.jalsalia.vswxk.smartmate.task.TaskInputHelper
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 商品搜索首页：wxk_surprise_coupon_list 任务的触发与结果回填。
 */
object SearchCouponSmartMateHelper {
    /**
     * Combined code for both lists. It goes to the task input and the audit tracker, never to a
     * fetch.
     */
    private const val COUPON_LIST_CODE = "todayOnline,taskReward"
    private const val CODE_TODAY_ONLINE = "todayOnline"
    private const val CODE_TASK_REWARD = "taskReward"
    /**
     * PAGE_SIZE goes into both query maps as a string. MAX_PAGES is used only as the pagesFetched
     * value when a second page succeeds, not as a loop bound.
     */
    private const val PAGE_SIZE = 20
    private const val PAGE_START = 1
    private const val MAX_PAGES = 2

    /**
     * Query parameters for each list's fetch. Only the filter flag differs between the two.
     */
    private val todayOnlineParam = mapOf("isOnline" to "1", "pageSize" to "$PAGE_SIZE")
    private val taskRewardParam = mapOf("isReward" to "1", "pageSize" to "$PAGE_SIZE")
    /**
     * Not sent to the coupon API. It only goes into the task input to describe how the two lists
     * were filtered, keyed by their codes.
     */
    private val couponListParam = mapOf(
        "pageSize" to "$PAGE_SIZE",
        CODE_TODAY_ONLINE to "isOnline=1",
        CODE_TASK_REWARD to "isReward=1"
    )

    /**
     * Holds "sessionId<TAB>keyword" keys, so each pair gets at most one run. A key is added before
     * any fetch, so a later failure does not free it for a retry.
     */
    private val fedSessionKeywordKeys = mutableSetOf<String>()

    @JvmStatic
    fun isEnabled(): Boolean {
        // A user who is not remembered is rejected even when the bypass flag is set.
        if (!SessionUtils.isRemembered()) return false
        // With bypass on, the switch and task-availability checks are skipped.
        if (isBypassEnabled()) return true
        return SmartMateManager.isSwitchOn() && SmartMateManager.isTaskAvailable("wxk_surprise_coupon_list")
    }

    /**
     * Read from the cross-process store with a default of false. It is read again after the fetch,
     * so a change between the two reads decides the path.
     */
    @JvmStatic
    fun isBypassEnabled(): Boolean =
        KvStore.getCrossProcess().getBool("key_smart_search_coupon_bypass", false)

    /** 首屏最多拉 2 页；不足 2 页自动停止 */
    @JvmOverloads
    @JvmStatic
    fun feedOnSearchFirstPage(
        fragment: ProductFilterListFragment,
        data: ProductListEntityV2?,
        searchIntentHolder: SearchIntentSession,
        searchAdCode: String?,
        searchSr: String?,
        shouldProceed: () -> Boolean = { true },
        feedGeneration: Int = 0,
        from: String = "first_page"
    ) {
        // An unattached fragment returns silently, with no miss report.
        if (!fragment.isAdded) return
        // A null id or keyword becomes an empty string. An empty session is rejected below, but an
        // empty keyword is allowed.
        val sessionId = searchIntentHolder.sessionId ?: ""
        val keyword = searchIntentHolder.keyword ?: ""
        if (!isEnabled()) {
            SmartLogger.logD("wxk_surprise_coupon_list skip: sdk unavailable or not login")
            reportMiss("pre_task", "skip", "sdk_unavailable", keyword, sessionId, from)
            return
        }
        // shouldProceed is checked again before the fetch, before the task, and on Main before
        // showing, because the gift float can appear while calls are pending.
        if (!shouldProceed()) {
            SmartLogger.logD("wxk_surprise_coupon_list skip: blocked_by_search_gift_float")
            reportMiss("pre_task", "skip", "blocked_by_search_gift_float", keyword, sessionId, from)
            return
        }
        if (sessionId.isEmpty()) {
            SmartLogger.logD("wxk_surprise_coupon_list skip: empty sessionId")
            reportMiss("pre_task", "skip", "empty_session_id", keyword, sessionId, from)
            return
        }
        // Example: session "s1" with keyword "shoes" gives "s1\tshoes". The same session with
        // another keyword gets its own run.
        val fedKey = "$sessionId\t$keyword"
        // Dedup comes after the enabled and shouldProceed checks, so calls skipped there do not
        // use up the key.
        if (!fedSessionKeywordKeys.add(fedKey)) {
            SmartLogger.logD("wxk_surprise_coupon_list skip: dedup key=$fedKey")
            reportMiss("pre_task", "skip", "dedup", keyword, sessionId, from)
            return
        }

        // Recall source and products are taken from the page data on the calling thread, before
        // the coroutine starts.
        val recallSource = data?.searchRecallSource
        val products = SmartMateCouponMatchMapper.mapProducts(data)

        // Runs in the view lifecycle scope, so it is cancelled when the fragment's view is
        // destroyed. Network and task work run on IO.
        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (!fragment.isAdded) return@launch
                if (!shouldProceed()) {
                    SmartLogger.logD("wxk_surprise_coupon_list skip: blocked_by_search_gift_float before coupon api")
                    reportMiss("coupon_api", "skip", "blocked_by_search_gift_float", keyword, sessionId, from)
                    return@launch
                }
                // The two fetches run at once inside coroutineScope. If either throws, the other
                // is cancelled and the exception reaches the catch below.
                val (todayResult, taskRewardResult) = coroutineScope {
                    val today = async { fetchUpToTwoPages(CODE_TODAY_ONLINE, todayOnlineParam) }
                    val task = async { fetchUpToTwoPages(CODE_TASK_REWARD, taskRewardParam) }
                    today.await() to task.await()
                }
                SmartLogger.logD(
                    "wxk_surprise_coupon_list fetch todayOnline count=${todayResult.items.size}, " +
                        "isEnd=${todayResult.isEnd}, pages=${todayResult.pagesFetched}, failed=${todayResult.failed}"
                )
                SmartLogger.logD(
                    "wxk_surprise_coupon_list fetch taskReward count=${taskRewardResult.items.size}, " +
                        "isEnd=${taskRewardResult.isEnd}, pages=${taskRewardResult.pagesFetched}, failed=${taskRewardResult.failed}"
                )
                // Only marked as failed when both lists failed. With one failure the task still
                // runs on the other list's items, with a null skipReason.
                val skipReason = if (todayResult.failed && taskRewardResult.failed) {
                    "coupon_api_fail"
                } else null
                // todayOnline items come first, and duplicates by active id are dropped.
                val couponItems = mergeCouponItems(todayResult.items, taskRewardResult.items)
                // fetchUpToTwoPages returns isEnd true on every path, so the task treats the list
                // as complete after at most two pages.
                val isEnd = todayResult.isEnd && taskRewardResult.isEnd
                SmartLogger.logD(
                    "wxk_surprise_coupon_list merged_count=${couponItems.size}, isEnd=$isEnd, skipReason=$skipReason"
                )
                // 上报拉回的券列表（在执行 SDK 任务之前）
                SearchSurpriseCouponListAuditTracker.reportItems(
                    items = couponItems,
                    keyword = keyword,
                    sessionId = sessionId,
                    from = from,
                    couponListCode = COUPON_LIST_CODE
                )
                // Bypass shows the first merged coupon without running the task. The audit report
                // above has already been sent.
                if (isBypassEnabled()) {
                    deliverBypassFirstCoupon(fragment, couponItems, keyword, sessionId, shouldProceed, from)
                    return@launch
                }
                if (!shouldProceed()) {
                    SmartLogger.logD("wxk_surprise_coupon_list skip: blocked_by_search_gift_float before runTaskSync")
                    reportMiss(
                        "smart_task", "skip", "blocked_by_search_gift_float",
                        keyword, sessionId, from,
                        couponCount = couponItems.size,
                        productCount = products.size
                    )
                    return@launch
                }
                // Envelopes are built only on the task path, from the merged list.
                val envelopes = SmartMateCouponMatchMapper.mapEnvelopes(couponItems)
                // The input carries skipReason even when the lists are empty, so the task sees why
                // no coupons are present.
                val input = TaskInputHelper.getSurpriseCouponListInput(
                    sessionId = sessionId,
                    keyword = keyword,
                    queryType = searchIntentHolder.queryType,
                    searchAdCode = searchAdCode,
                    searchSr = searchSr,
                    searchRecallSource = recallSource,
                    couponList = envelopes,
                    products = products,
                    couponListCode = COUPON_LIST_CODE,
                    couponListParam = couponListParam,
                    pageStart = PAGE_START,
                    pageSize = PAGE_SIZE,
                    isEnd = isEnd,
                    skipReason = skipReason
                )
                SmartLogger.logD(
                    "wxk_surprise_coupon_list runTaskSync start, coupon_count=${envelopes.size}, " +
                        "product_count=${products.size}, gen=$feedGeneration"
                )
                // A null result, or one not marked as success, is reported as task_error with its
                // code and message.
                val taskResult = SmartMateManager.runTaskSync(
                    "wxk_surprise_coupon_list",
                    input,
                    5000,
                    enableTimeline = false
                )
                SmartLogger.logD(
                    "wxk_surprise_coupon_list runTaskSync end, code=${taskResult?.code}, msg=${taskResult?.msg}"
                )
                // Only a successful result moves on to selection handling.
                if (taskResult?.isSuccess == true) {
                    handleTaskResult(fragment, taskResult, couponItems, keyword, sessionId, shouldProceed, from)
                } else {
                    reportMiss(
                        "smart_task", "fail", "task_error",
                        keyword, sessionId, from,
                        errorCode = taskResult?.code,
                        errorMsg = taskResult?.msg,
                        couponCount = envelopes.size,
                        productCount = products.size
                    )
                }
            } catch (e: Throwable) {
                // Any throw from the fetch, mapping, task or result handling is reported at the
                // smart_task stage, whatever step raised it.
                SmartLogger.logD("wxk_surprise_coupon_list error: $e")
                reportMiss("smart_task", "fail", "exception", keyword, sessionId, from, errorMsg = e.message)
            }
        }
    }

    /**
     * 拉取单个 code 的券列表：先取首页；若首页已是尾页则只用首页；否则再取第二页；最多 2 页。
     */
    private suspend fun fetchUpToTwoPages(
        listCode: String,
        param: Map<String, String>
    ): CouponListFetchResult {
        // Example: page 1 succeeds with isEnd false and page 2 fails, giving page 1's items,
        // pagesFetched 1 and failed false.
        val all = mutableListOf<ListWxkCouponRspModel.ListItemWxkCouponModel>()
        val firstResult = CouponRepository.getCouponList(
            prefix = listCode,
            apiParams = param,
            pageStart = PAGE_START.toString()
        )
        // A failed first page is the only case that returns failed true, with no items and zero
        // pages.
        if (firstResult !is BizResult.SuccessResult) {
            SmartLogger.logD("wxk_surprise_coupon_list coupon api fail code=$listCode page=$PAGE_START")
            return CouponListFetchResult(items = emptyList(), isEnd = true, pagesFetched = 0, failed = true)
        }
        val firstPage = firstResult.data?.data
        val firstItems = firstPage?.items ?: emptyList()
        all.addAll(firstItems)
        // Missing page data counts as the end, so an empty body returns zero items with
        // pagesFetched 1 and no failure.
        val firstIsEnd = firstPage?.isEnd ?: true
        if (firstIsEnd) {
            return CouponListFetchResult(all, isEnd = true, pagesFetched = 1, failed = false)
        }

        val secondResult = CouponRepository.getCouponList(
            prefix = listCode,
            apiParams = param,
            pageStart = (PAGE_START + 1).toString()
        )
        // A failed second page is not treated as failure. The first page's items are kept and
        // pagesFetched stays 1.
        return if (secondResult is BizResult.SuccessResult) {
            val secondPage = secondResult.data?.data
            all.addAll(secondPage?.items ?: emptyList())
            // isEnd is set to true even if the second page said more pages remain.
            CouponListFetchResult(all, isEnd = true, pagesFetched = MAX_PAGES, failed = false)
        } else {
            SmartLogger.logD("wxk_surprise_coupon_list coupon api fail code=$listCode page=${PAGE_START + 1}")
            CouponListFetchResult(all, isEnd = true, pagesFetched = 1, failed = false)
        }
    }

    /** 按 active_id 去重合并，保持两路顺序（todayOnline 优先） */
    private fun mergeCouponItems(
        todayItems: List<ListWxkCouponRspModel.ListItemWxkCouponModel>,
        taskRewardItems: List<ListWxkCouponRspModel.ListItemWxkCouponModel>
    ): List<ListWxkCouponRspModel.ListItemWxkCouponModel> {
        // Example: today [A id "1", B blank] and task [C id "1", D blank] give [A, B, D]. Blank
        // ids are always kept, and ids are trimmed before comparing.
        val seenActiveIds = HashSet<String>()
        val merged = ArrayList<ListWxkCouponRspModel.ListItemWxkCouponModel>(
            todayItems.size + taskRewardItems.size
        )
        // Today's items come first, so they win any duplicate.
        for (item in todayItems + taskRewardItems) {
            val activeId = item.activeId?.trim().orEmpty()
            if (activeId.isNotEmpty() && !seenActiveIds.add(activeId)) continue
            merged.add(item)
        }
        return merged
    }

    private suspend fun handleTaskResult(
        fragment: ProductFilterListFragment,
        taskResult: TaskResult,
        couponItems: List<ListWxkCouponRspModel.ListItemWxkCouponModel>,
        keyword: String,
        sessionId: String,
        shouldProceed: () -> Boolean,
        from: String
    ) {
        // A null or empty data map is reported as result_null with the SDK's code and message.
        val map = taskResult.data
        if (map.isNullOrEmpty()) {
            reportMiss(
                "smart_task", "fail", "result_null",
                keyword, sessionId, from,
                errorCode = taskResult.code,
                errorMsg = taskResult.msg
            )
            return
        }
        val taskMsg = extractTaskMsg(map, taskResult.msg)
        val build = extractBuild(map)
        // If result_data is not a map this is null, and every field below falls back.
        val resultData = map["result_data"] as? Map<String, Any?>
        val selectDiag = SearchSurpriseCouponMissTracker.parseSelectDiag(resultData?.get("select_diag"))
        // coupon_count falls back to the merged list size. product_count stays null when absent or
        // not a number.
        val couponCount = (resultData?.get("coupon_count") as? Number)?.toInt() ?: couponItems.size
        val productCount = (resultData?.get("product_count") as? Number)?.toInt()

        // selected is read from result_data first, then from the top level of the map.
        val selectedAny = resultData?.get("selected") ?: map["selected"]
        SmartLogger.logD("wxk_surprise_coupon_list selected=$selectedAny")
        val selectedMap = selectedAny as? Map<String, Any?>
        // A missing or non-map selection is a skip. The reason comes from the diag's dominant
        // reason, then the task message, then "no_selected".
        if (selectedMap == null) {
            reportMiss(
                "smart_task", "skip",
                resolveMissReason(taskMsg, selectDiag, "no_selected"),
                keyword, sessionId, from,
                taskMsg = taskMsg,
                couponCount = couponCount,
                productCount = productCount,
                build = build,
                selectDiag = selectDiag
            )
            return
        }
        // active_id is required. envelope_code is optional and may be empty.
        val activeId = selectedMap["active_id"]?.toString()?.trim().orEmpty()
        if (activeId.isEmpty()) {
            reportMiss(
                "smart_task", "skip", "invalid_selected",
                keyword, sessionId, from,
                taskMsg = taskMsg,
                couponCount = couponCount,
                productCount = productCount,
                build = build,
                selectDiag = selectDiag
            )
            return
        }
        val envelopeCode = selectedMap["envelope_code"]?.toString()?.trim().orEmpty()
        val matchedGoodsIds = parseMatchedGoodsIds(selectedMap["matched_goods_ids"])

        // The hit is reported before the entity lookup, so a hit event can exist when no coupon is
        // shown.
        reportSurpriseCouponHit(keyword, sessionId, activeId, envelopeCode)

        val couponEntity = findCouponEntity(couponItems, activeId, envelopeCode)
        if (couponEntity == null) {
            SmartLogger.logD("wxk_surprise_coupon_list selected entity missing active_id=$activeId envelope=$envelopeCode")
            reportMiss(
                "post_task", "fail", "selected_entity_missing",
                keyword, sessionId, from,
                taskMsg = taskMsg,
                couponCount = couponCount,
                productCount = productCount,
                build = build,
                selectDiag = selectDiag
            )
            return
        }

        // The UI must be touched on Main. Time has passed since the fetch, so attachment and
        // shouldProceed are checked again there.
        withContext(Dispatchers.Main) {
            if (!fragment.isAdded || !shouldProceed()) {
                SmartLogger.logD("wxk_surprise_coupon_list skip show: host gone or blocked")
                reportMiss(
                    "post_task", "skip", "show_blocked",
                    keyword, sessionId, from,
                    taskMsg = taskMsg,
                    couponCount = couponCount,
                    productCount = productCount,
                    build = build,
                    selectDiag = selectDiag
                )
                return@withContext
            }
            fragment.showSearchCouponFromSmartMate(couponEntity, sessionId, matchedGoodsIds)
        }
    }

    private suspend fun deliverBypassFirstCoupon(
        fragment: ProductFilterListFragment,
        couponItems: List<ListWxkCouponRspModel.ListItemWxkCouponModel>,
        keyword: String,
        sessionId: String,
        shouldProceed: () -> Boolean,
        from: String
    ) {
        // Takes the head of the merged list, which is a todayOnline item whenever that list was
        // not empty.
        val couponEntity = couponItems.firstOrNull()
        if (couponEntity == null) {
            SmartLogger.logD("wxk_surprise_coupon_list bypass: empty coupon list")
            reportMiss("smart_task", "skip", "bypass_empty_coupon", keyword, sessionId, from, couponCount = 0)
            return
        }
        SmartLogger.logD(
            "wxk_surprise_coupon_list bypass sdk, pick first activeId=${couponEntity.activeId}"
        )
        // The same Main-thread recheck as the task path. Matched goods ids are passed as ""
        // because no task ran.
        withContext(Dispatchers.Main) {
            if (!fragment.isAdded || !shouldProceed()) {
                SmartLogger.logD("wxk_surprise_coupon_list bypass skip show: host gone or blocked")
                reportMiss(
                    "post_task", "skip", "show_blocked",
                    keyword, sessionId, from,
                    couponCount = couponItems.size
                )
                return@withContext
            }
            fragment.showSearchCouponFromSmartMate(couponEntity, sessionId, "")
        }
    }

    private fun findCouponEntity(
        couponItems: List<ListWxkCouponRspModel.ListItemWxkCouponModel>,
        activeId: String,
        envelopeCode: String
    ): ListWxkCouponRspModel.ListItemWxkCouponModel? {
        // A match on active id wins. Envelope code is tried only when no active id matches, and
        // blank codes never match.
        couponItems.firstOrNull { !it.activeId.isNullOrBlank() && it.activeId == activeId }?.let {
            return it
        }
        if (envelopeCode.isNotEmpty()) {
            return couponItems.firstOrNull {
                !it.envelopeCode.isNullOrBlank() && it.envelopeCode == envelopeCode
            }
        }
        return null
    }

    /**
     * Order of choice: top-level msg, then result_data msg, then the SDK message, else "". Blank
     * values are skipped.
     */
    private fun extractTaskMsg(data: Map<String, Any?>, sdkMsg: String?): String {
        data["msg"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        val resultData = data["result_data"] as? Map<String, Any?>
        resultData?.get("msg")?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        return sdkMsg?.trim().orEmpty()
    }

    /**
     * Returns null when build is absent or blank.
     */
    private fun extractBuild(data: Map<String, Any?>): String? {
        val resultData = data["result_data"] as? Map<String, Any?>
        return resultData?.get("build")?.toString()?.trim()?.takeIf { it.isNotEmpty() }
    }

    private fun resolveMissReason(
        taskMsg: String?,
        selectDiag: SearchSurpriseCouponMissTracker.SelectDiag?,
        fallback: String
    ): String {
        // A non-empty dominant reason from the select diag takes priority over any task message.
        selectDiag?.dominantReason?.takeIf { it.isNotEmpty() }?.let { return it }
        return normalizeMissReason(taskMsg, fallback)
    }

    private fun normalizeMissReason(taskMsg: String?, fallback: String): String {
        val msg = taskMsg?.trim().orEmpty()
        // An empty message or "ok" gives the fallback. Longer messages are cut, so a 200-character
        // message keeps its first 120.
        if (msg.isEmpty() || msg == "ok") return fallback
        return if (msg.length > 120) msg.substring(0, 120) else msg
    }

    /** matched_goods_ids 可为逗号分隔字符串或列表，统一转为去重后的逗号分隔串 */
    private fun parseMatchedGoodsIds(raw: Any?): String {
        // Example: "3, 5,,3" gives "3,5", and the list [3, null, " 5"] gives "3,5". Any other type
        // gives "".
        return when (raw) {
            is String -> raw.split(",").map { p -> p.trim() }.filter { p -> p.isNotEmpty() }.distinct().joinToString(",")
            is List<*> -> raw.mapNotNull { it?.toString()?.trim() }
                .filter { it.isNotEmpty() }
                .distinct()
                .joinToString(",")
            else -> ""
        }
    }

    /**
     * Sent through EventTracker as a Gson JsonObject holding the selected ids and the search
     * context.
     */
    private fun reportSurpriseCouponHit(keyword: String, sessionId: String, activeId: String, envelopeCode: String) {
        val p = JsonObject()
        p.addProperty("active_id", activeId)
        p.addProperty("envelope_code", envelopeCode)
        p.addProperty("keyword", keyword)
        p.addProperty("session_id", sessionId)
        EventTracker.logActivityWithParam("active_weixiangke_search_surprise_coupon_hit", p)
        SmartLogger.logD("wxk_surprise_coupon_list surprise_coupon_hit reported active_id=$activeId envelope=$envelopeCode")
    }

    /**
     * Forwards to the miss tracker. Optional fields stay null unless the caller has them.
     */
    private fun reportMiss(
        stage: String,
        result: String,
        reason: String,
        keyword: String,
        sessionId: String,
        from: String,
        errorCode: String? = null,
        errorMsg: String? = null,
        taskMsg: String? = null,
        couponCount: Int? = null,
        productCount: Int? = null,
        build: String? = null,
        selectDiag: SearchSurpriseCouponMissTracker.SelectDiag? = null
    ) {
        SearchSurpriseCouponMissTracker.report(
            stage = stage,
            result = result,
            reason = reason,
            keyword = keyword,
            sessionId = sessionId,
            from = from,
            errorCode = errorCode,
            errorMsg = errorMsg,
            taskMsg = taskMsg,
            couponCount = couponCount,
            productCount = productCount,
            build = build,
            selectDiag = selectDiag
        )
    }

    /**
     * failed is true only when the first page failed. pagesFetched is 0, 1 or 2.
     */
    private data class CouponListFetchResult(
        val items: List<ListWxkCouponRspModel.ListItemWxkCouponModel>,
        val isEnd: Boolean,
        val pagesFetched: Int,
        val failed: Boolean
    )
}
