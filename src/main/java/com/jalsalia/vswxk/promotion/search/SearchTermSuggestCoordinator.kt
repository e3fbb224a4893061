/*
 * Decides, when the user returns from a product detail page, whether to insert one card of
 * suggested search words into the product list, and reports why it did or did not.
 * tryTriggerOnDetailReturn runs its checks on the calling thread, then runs the
 * wxk_search_stw_words SmartMate task on the IO dispatcher. Back in the view lifecycle scope, it
 * drops words the session has already seen, finds the goods row under the same screen anchor that
 * real-time cards use, and enforces a gap of at least 10 goods to the previous card. It then
 * upserts the card through the adapter, records its meta in the session and refreshes exposure.
 * The session object is the state shared across calls, and every exit except a detached fragment
 * sends one reason string through SearchTermSuggestAnalytics.reportInsert.
 */
package com.jalsalia.vswxk.promotion.search

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.synerel.sdk.base.utils.DeviceUtil
import com.jalsalia.smartmate.bean.TaskResult
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestWordItem
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter
import com.jalsalia.vswxk.smartmate.app.SmartMateManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 搜索词推荐协调器：仅在详情返回时触发一次 stw_words → 真实曝光 upsert → 曝光上报。
 */
object SearchTermSuggestCoordinator {

    private const val TAG = "SearchTermSuggestCoord"
    /**
     * Used as both arguments to the session's word filter and as the minimum kept count, so fewer
     * than 4 surviving words means no card.
     */
    private const val MIN_WORD_COUNT = 4
    /**
     * Page size behind pageIndexOf, so adapter index 0..13 is page 1 and 14..27 is page 2.
     */
    private const val DEFAULT_PAGE_SIZE = 14
    /** 相邻猜想卡之间须存在 ≥10 个商品 */
    private const val MIN_GOODS_GAP_BETWEEN_SUGGEST_CARDS = 10

    /**
     * 详情返回时触发一次；插入点与实时卡片使用同一锚点。
     */
    @JvmStatic
    fun tryTriggerOnDetailReturn(
        fragment: Fragment,
        session: SearchTermSuggestSession,
        searchSessionId: String?,
        keyword: String?,
        queryType: String?,
        stwResult: ProductListEntityV2.StwResult?,
        adapter: ProductListAdapter?,
        isWaterfallFlow: Boolean,
        clickAdapterIndex: Int,
        /** 详情页商品 ID */
        goodsId: String? = null,
        /** 透传给 stw_words 任务的 main_products */
        mainProducts: List<String>? = null
    ) {
        Log.d(TAG, "tryTriggerOnDetailReturn clickIndex=$clickAdapterIndex keyword=$keyword")
        // The layout label is computed before any check so that every blocked report carries it.
        val layout = SearchTermSuggestAnalytics.layoutOf(isWaterfallFlow)
        // The click page is used in reports until an insert row exists; baseTrackContext switches
        // to the insert row's page once one is passed.
        val clickPageIndex = pageIndexOf(clickAdapterIndex)
        // The first gate is that SmartMate is switched on and the stw task is available. Without
        // both, nothing is requested and the reason is "blocked_task".
        if (!SmartMateManager.isSwitchOn() || !SmartMateManager.isTaskAvailable("wxk_search_stw_words")) {
            Log.d(TAG, "BLOCKED: smartmate off or task unavailable")
            SearchTermSuggestAnalytics.reportInsert(
                baseTrackContext(searchSessionId, session, keyword, queryType, layout, clickPageIndex),
                "blocked_task"
            )
            return
        }
        // The session id is sent as session_id to the task, so a blank id stops the flow here, as
        // does a missing adapter.
        if (adapter == null || searchSessionId.isNullOrBlank()) {
            SearchTermSuggestAnalytics.reportInsert(
                baseTrackContext(searchSessionId, session, keyword, queryType, layout, clickPageIndex),
                "blocked_no_session"
            )
            return
        }
        // The query type is mandatory. A blank or null value reports "blocked_no_qp" and returns
        // from the whole function, not only from the run block.
        val qp = queryType?.takeIf { it.isNotBlank() } ?: run {
            SearchTermSuggestAnalytics.reportInsert(
                baseTrackContext(searchSessionId, session, keyword, queryType, layout, clickPageIndex),
                "blocked_no_qp"
            )
            return
        }
        // Brand and third-level category are read from the clicked row before launching, while the
        // adapter is touched on the calling thread, and are passed to the task as brand_name and
        // category_3st_name.
        val brandName = adapter.getBrandStoreNameAt(clickAdapterIndex)
        val cat3Name = adapter.getCat3rdNameAt(clickAdapterIndex)

        // The coroutine belongs to the fragment's view lifecycle, so it is cancelled if the view
        // is destroyed while the task is still running.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val pool = withContext(Dispatchers.IO) {
                runStwWordsTask(
                    sessionId = searchSessionId,
                    keyword = keyword,
                    queryType = qp,
                    stwResult = stwResult,
                    goodsId = goodsId,
                    listBrandName = brandName,
                    listCat3Name = cat3Name,
                    mainProducts = mainProducts
                )
            }
            // The fragment may have been detached during the IO wait. In that case the flow ends
            // silently, which is the only exit without a report.
            if (!fragment.isAdded) return@launch
            // runStwWordsTask returns null both for a failed task and for a successful one with no
            // usable words, so both are reported as "task_fail".
            if (pool.isNullOrEmpty()) {
                SearchTermSuggestAnalytics.reportInsert(
                    baseTrackContext(searchSessionId, session, keyword, qp, layout, clickPageIndex),
                    "task_fail"
                )
                Log.d(TAG, "BLOCKED: task words empty")
                return@launch
            }

            // The fragment must expose its RecyclerView through SearchTermSuggestRecyclerProvider.
            // Otherwise it is treated like a list that is still scrolling.
            val recyclerView = (fragment as? SearchTermSuggestRecyclerProvider)?.getSearchTermSuggestRecyclerView()
            // Only an idle list is used, because the insert row is picked from the children's
            // current on-screen positions.
            if (recyclerView == null || recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                SearchTermSuggestAnalytics.reportInsert(
                    baseTrackContext(
                        searchSessionId,
                        session,
                        keyword,
                        qp,
                        layout,
                        clickPageIndex,
                        renderedWords = SearchTermSuggestAnalytics.wordsJsonOf(pool)
                    ),
                    "discard_scrolling"
                )
                Log.d(TAG, "discard: scrolling")
                return@launch
            }

            // The filter is given the whole task pool and returns what survives the session's
            // dedup. Any result under 4 words is discarded as "discard_dedup", and the report
            // shows the unfiltered pool.
            val words = session.filterNewWordsOrEmpty(pool, MIN_WORD_COUNT, MIN_WORD_COUNT)
            if (words.size < MIN_WORD_COUNT) {
                SearchTermSuggestAnalytics.reportInsert(
                    baseTrackContext(
                        searchSessionId,
                        session,
                        keyword,
                        qp,
                        layout,
                        clickPageIndex,
                        renderedWords = SearchTermSuggestAnalytics.wordsJsonOf(pool)
                    ),
                    "discard_dedup"
                )
                Log.d(TAG, "discard: dedup lt 4, pool=${pool.size} kept=${words.size}")
                return@launch
            }

            // Returns -1 when no visible goods item covers the anchor point, for example when only
            // headers or non-goods cells are on screen there.
            val insertRow = findRealtimeStyleInsertIndex(recyclerView, adapter, isWaterfallFlow)
            if (insertRow < 0) {
                SearchTermSuggestAnalytics.reportInsert(
                    baseTrackContext(
                        searchSessionId,
                        session,
                        keyword,
                        qp,
                        layout,
                        clickPageIndex,
                        renderedWords = SearchTermSuggestAnalytics.wordsJsonOf(words)
                    ),
                    "discard_no_slot"
                )
                Log.d(TAG, "discard: realtime insert row invalid")
                return@launch
            }

            // 上一张猜卡与本次点击/插入位置之间商品不足 10 个则丢弃。
            val lastAnchor = session.lastInsertedCardAdapterIndex()
            // A negative anchor means the session has no previous card, so the spacing rule is
            // skipped for the first card.
            if (lastAnchor >= 0) {
                // The gap runs from the last card to whichever is nearer, the click or the insert
                // row. This keeps the spacing rule true for both.
                val gapGoods = adapter.countGoodsBetween(lastAnchor, minOf(clickAdapterIndex, insertRow))
                if (gapGoods < MIN_GOODS_GAP_BETWEEN_SUGGEST_CARDS) {
                    SearchTermSuggestAnalytics.reportInsert(
                        baseTrackContext(
                            searchSessionId,
                            session,
                            keyword,
                            qp,
                            layout,
                            clickPageIndex,
                            insertRow,
                            SearchTermSuggestAnalytics.wordsJsonOf(words)
                        ),
                        "discard_gap"
                    )
                    Log.d(
                        TAG,
                        "discard: goods gap $gapGoods lt $MIN_GOODS_GAP_BETWEEN_SUGGEST_CARDS " +
                            "lastCard=$lastAnchor click=$clickAdapterIndex insert=$insertRow"
                    )
                    return@launch
                }
            }

            // Words become items ranked from 1 in pool order, each tagged with source "stw". The
            // adCode matches the one baseTrackContext always reports.
            val cardData = SearchTermSuggestCardData(
                title = "猜你想搜",
                words = words.mapIndexed { i, w ->
                    SearchTermSuggestWordItem(text = w, rank = i + 1, sourceType = "stw")
                },
                adCode = "s0ufc90h"
            )
            // A false result from the adapter upsert is reported with the same "discard_no_slot"
            // reason as a missing anchor row.
            val inserted = adapter.upsertSearchTermSuggestCard(session, cardData, insertRow)
            if (!inserted) {
                SearchTermSuggestAnalytics.reportInsert(
                    baseTrackContext(
                        searchSessionId,
                        session,
                        keyword,
                        qp,
                        layout,
                        clickPageIndex,
                        insertRow,
                        SearchTermSuggestAnalytics.wordsJsonOf(words)
                    ),
                    "discard_no_slot"
                )
                return@launch
            }

            // The meta stores the insert row and its page, not the click page, because it
            // describes where the card actually is.
            val cardMeta = SearchTermSuggestCardMeta(
                words = words,
                cardId = SearchTermSuggestAnalytics.cardIdOf(cardData),
                sr = cardData.tid,
                keyword = keyword,
                queryType = qp,
                layout = layout,
                targetPos = insertRow,
                pageIndex = pageIndexOf(insertRow),
                trigger = "detail_return",
                adCode = cardData.adCode
            )
            // The card is recorded in the session before the "ok" report and the exposure pass
            // run.
            session.recordInsertedCardMeta(insertRow, cardMeta)
            SearchTermSuggestAnalytics.reportInsert(
                baseTrackContext(
                    searchSessionId,
                    session,
                    keyword,
                    qp,
                    layout,
                    clickPageIndex,
                    insertRow,
                    SearchTermSuggestAnalytics.wordsJsonOf(words),
                    cardId = cardMeta.cardId
                ),
                "ok"
            )
            // Exposure is checked right after the insert, so a card that is already on screen can
            // be counted without waiting for a scroll.
            SearchTermSuggestExposureHelper.updateExposure(recyclerView, adapter, session, isWaterfallFlow)
        }
    }

    /**
     * Builds the analytics context shared by every report. With the default adapterIndex of -1,
     * targetPos stays -1 and pageIndex falls back to the click page. With index 30, the page is
     * 30/14+1 = 3.
     */
    private fun baseTrackContext(
        searchSessionId: String?,
        session: SearchTermSuggestSession,
        keyword: String?,
        queryType: String?,
        layout: String,
        clickPageIndex: Int,
        adapterIndex: Int = -1,
        renderedWords: String? = null,
        cardId: String? = null
    ) = SearchTermSuggestTrackContext(
        sessionId = searchSessionId,
        mr = session.sessionMr,
        keyword = keyword,
        queryType = queryType,
        layout = layout,
        targetPos = adapterIndex,
        adapterIndex = adapterIndex,
        pageIndex = if (adapterIndex >= 0) pageIndexOf(adapterIndex) else clickPageIndex,
        trigger = "detail_return",
        cardId = cardId,
        adCode = "s0ufc90h",
        renderedWords = renderedWords
    )

    /**
     * Scans the attached children in child order and keeps the adapter position of the last goods
     * child that contains the anchor point, skipping detached (NO_POSITION) and non-goods rows.
     */
    private fun findRealtimeStyleInsertIndex(
        recyclerView: RecyclerView,
        adapter: ProductListAdapter,
        isWaterfallFlow: Boolean
    ): Int {
        val p = realtimeAnchorPoint(isWaterfallFlow)
        var picked = -1
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val pos = recyclerView.getChildAdapterPosition(child)
            if (pos == RecyclerView.NO_POSITION || !adapter.isGoodsItemAt(pos)) continue
            // No break here: if several children contain the point, the one visited last wins.
            if (isTouchPointInView(child, p[0], p[1])) picked = pos
        }
        return picked
    }

    /** 与实时卡片相同的屏幕锚点：双列靠右、单列靠左，纵向按配置比例 */
    private fun realtimeAnchorPoint(isWaterfallFlow: Boolean): IntArray {
        // In the two-column layout x sits 100 px from the right screen edge, and in the single
        // column it sits 100 px from the left. y is screen height times the configured ratio, so
        // 2400 px at 0.5 gives 1200.
        val point = IntArray(2)
        if (isWaterfallFlow) {
            point[0] = DeviceUtil.getScreenWidth() - 100
            point[1] = (DeviceUtil.getScreenHeight() * RealTimeCardManager.oneRowTwoInsertCardPosition).toInt()
        } else {
            point[0] = 100
            point[1] = (DeviceUtil.getScreenHeight() * RealTimeCardManager.oneRowOneInsertCardPosition).toInt()
        }
        return point
    }

    /**
     * Compares in screen coordinates on both sides, since the anchor comes from the screen size
     * and getLocationOnScreen reports where the child is on screen.
     */
    private fun isTouchPointInView(view: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = view.measuredWidth + left
        val bottom = view.measuredHeight + top
        // The bounds are inclusive on all four edges and use the measured size, so a point on a
        // shared edge matches both neighbours, and the later child wins in the caller.
        return top <= y && y <= bottom && left <= x && x <= right
    }

    /**
     * Turns an adapter index into a 1-based page number for analytics.
     */
    @JvmStatic
    @JvmOverloads
    fun pageIndexOf(adapterIndex: Int, pageSize: Int = DEFAULT_PAGE_SIZE): Int {
        // Negative indexes, such as the -1 used for "no row", map to page 1 instead of 0.
        if (adapterIndex < 0) return 1
        // coerceAtLeast(1) keeps a zero or negative page size from dividing by zero. With size 0
        // the page is simply index + 1.
        return adapterIndex / pageSize.coerceAtLeast(1) + 1
    }

    /**
     * Lets callers rerun the exposure check from a fragment. A missing adapter stops it, but a
     * null RecyclerView is passed through to the helper.
     */
    fun updateExposure(
        fragment: Fragment,
        session: SearchTermSuggestSession,
        adapter: ProductListAdapter?,
        isWaterfallFlow: Boolean
    ) {
        if (adapter == null) return
        val rv = (fragment as? SearchTermSuggestRecyclerProvider)?.getSearchTermSuggestRecyclerView()
        SearchTermSuggestExposureHelper.updateExposure(rv, adapter, session, isWaterfallFlow)
    }

    /** 空实现 */
    @JvmStatic
    fun stopPolling(session: SearchTermSuggestSession) {}

    /**
     * Runs synchronously and must be called off the main thread, as the caller does with
     * Dispatchers.IO. Blank or empty optional inputs are left out of the params rather than sent
     * as empty values.
     */
    private fun runStwWordsTask(
        sessionId: String,
        keyword: String?,
        queryType: String,
        stwResult: ProductListEntityV2.StwResult?,
        goodsId: String?,
        listBrandName: String?,
        listCat3Name: String?,
        mainProducts: List<String>?
    ): List<String>? {
        val params = HashMap<String, Any?>()
        params["session_id"] = sessionId
        keyword?.takeIf { it.isNotBlank() }?.let { params["keyword"] = it }
        // A numeric query type is sent as an Int and anything else as the raw string, so "2"
        // becomes 2 while "abc" stays "abc".
        params["query_type"] = queryType.toIntOrNull() ?: queryType
        // The stw result object is serialized to a JSON string with Gson instead of being put into
        // the map as an object.
        stwResult?.let { params["stw_result"] = Gson().toJson(it) }
        goodsId?.takeIf { it.isNotBlank() }?.let { params["goods_id"] = it }
        listBrandName?.takeIf { it.isNotBlank() }?.let { params["brand_name"] = it }
        listCat3Name?.takeIf { it.isNotBlank() }?.let { params["category_3st_name"] = it }
        mainProducts?.takeIf { it.isNotEmpty() }?.let {
            params["main_products"] = it
            Log.d(TAG, "mainProducts size=${it.size} first=${it.firstOrNull()?.take(24).orEmpty()}")
        }

        Log.d(TAG, "runTaskSync bizId=wxk_search_stw_words queryType=$queryType goodsId=$goodsId")
        // Blocks until the SmartMate task returns. The result can be null, and the failure path
        // handles that.
        val result = SmartMateManager.runTaskSync(
            "wxk_search_stw_words",
            params,
            5000,
            true
        )
        if (result?.isSuccess == true) {
            // Success with no usable words still yields null here, so the caller cannot tell it
            // apart from a failed task.
            val words = extractWords(result.data)
            if (words.isNullOrEmpty()) {
                val data = result.data
                Log.d(TAG, "runTaskSync ok but words empty, dataKeys=${data?.keys}")
            }
            return words
        }
        // Failure only produces diagnostic logs, and the caller receives null.
        logStwWordsTaskFailure(result)
        return null
    }

    /**
     * Logs the result code, message, package version, task availability and where the compiled
     * Python module was found, so a failed run can be diagnosed from logcat.
     */
    private fun logStwWordsTaskFailure(result: TaskResult?) {
        // Any throwable while reading the version turns into an empty string, and the probe then
        // searches the unversioned directory.
        val pkgVer = try {
            SmartMateManager.getPackageVersionByBizcode("wxk_search_stw_words")
        } catch (_: Throwable) {
            ""
        }
        val pycProbe = probeStwWordsPycFile(pkgVer)
        Log.w(
            TAG,
            "runTaskSync fail code=${result?.code} msg=${result?.msg} " +
                "pkgVer=$pkgVer taskAvailable=${SmartMateManager.isTaskAvailable("wxk_search_stw_words")} " +
                "pyc=$pycProbe dataKeys=${result?.data?.keys?.joinToString()}"
        )
        // Adds a hint only for code 1005 when the message contains "not dict type". Any other
        // failure gets just the general line above.
        if (result?.code == "1005" && result.msg?.contains("not dict type") == true) {
            Log.w(
                TAG,
                "1005 not dict type: 多为 Py 模块未加载或 main 未返回 dict；" +
                    "请 adb logcat | grep 'Python LOG.*wxk_search_stw_words'"
            )
        }
    }

    /**
     * Returns a readable description of the first matching .pyc file, or "not_found" with the
     * roots it tried, and never throws for the lookup.
     */
    private fun probeStwWordsPycFile(pkgVer: String): String {
        val roots = mutableListOf<File>()
        try {
            val app = AppContext.getInstance().application
            // If the application context cannot be reached, the app files root is skipped and only
            // the fixed path below is probed.
            app.filesDir?.let { roots.add(File(it, "smart")) }
        } catch (_: Throwable) {
        }
        roots.add(File("/data/data/com.jalsalia.vswxk/files/smart"))
        for (root in roots) {
            if (!root.isDirectory) continue
            // With a known package version, the search starts in that version's folder. Otherwise
            // it starts in the task's package folder, where every version sits below the start
            // folder.
            val rel = if (pkgVer.isNotBlank()) {
                File(root, "Python/packages/biz/wxk_search_stw_words/$pkgVer")
            } else {
                File(root, "Python/packages/biz/wxk_search_stw_words")
            }
            // Depth 6 lets the search reach six directory levels below the start folder before
            // giving up.
            val pyc = findFirstPyc(rel, "wxk_search_stw_words_python_alg.pyc", 6)
            if (pyc != null) {
                return "${pyc.absolutePath} size=${pyc.length()} exists=${pyc.exists()}"
            }
        }
        return "not_found roots=${roots.map { it.absolutePath }}"
    }

    /**
     * Depth-first search that returns the first file with this exact name. The return inside
     * forEach leaves findFirstPyc itself, not just the lambda.
     */
    private fun findFirstPyc(dir: File, name: String, maxDepth: Int): File? {
        // Each recursion lowers maxDepth by one, so with 6 a folder six levels down is still
        // listed and the seventh level returns null. Because listFiles gives no guaranteed order,
        // "first" depends on the directory listing.
        if (maxDepth < 0 || !dir.isDirectory) return null
        dir.listFiles()?.forEach { file ->
            if (file.isFile && file.name == name) return file
            if (file.isDirectory) {
                // A non-null result from a subfolder ends the whole search at once, and null
                // continues with the next entry.
                findFirstPyc(file, name, maxDepth - 1)?.let { return it }
            }
        }
        return null
    }

    /**
     * Accepts words either under data, or under result_data.data when result_data is a map. The
     * payload may be a map or a JSON string holding a "words" list.
     */
    private fun extractWords(data: Map<String, Any?>?): List<String>? {
        if (data == null) return null
        // A non-null top-level "data" is used even if "result_data" is also present.
        val payload = when {
            data["data"] != null -> data["data"]
            data["result_data"] is Map<*, *> -> (data["result_data"] as Map<*, *>)["data"]
            else -> null
        } ?: return null
        // Unparseable JSON or a payload of any other type yields no words, not an exception.
        val wordsRaw = when (payload) {
            is Map<*, *> -> payload["words"]
            is String -> runCatching {
                (Gson().fromJson(payload, Map::class.java) as? Map<*, *>)?.get("words")
            }.getOrNull()
            else -> null
        }
        // Items are stringified and trimmed, and null or blank entries are dropped. Numbers parsed
        // by Gson into a Map become Doubles, so 3 would appear as "3.0".
        val out = mutableListOf<String>()
        (wordsRaw as? List<*>)?.forEach { item ->
            val s = item?.toString()?.trim()
            if (!s.isNullOrEmpty()) out.add(s)
        }
        // An empty list becomes null, so the caller's isNullOrEmpty check covers both "no words
        // field" and "all words blank".
        return out.takeIf { it.isNotEmpty() }
    }
}
