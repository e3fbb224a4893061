/*
 * Decides which search-term suggestion cards count as exposed by testing whether a fixed on-screen
 * probe point lies inside an attached RecyclerView child. Hits are recorded in the given
 * SearchTermSuggestSession, and each position gets at most one expose report. getTouchPoint and
 * isTouchPointInView supply the probe and the hit test for both updateExposure and
 * findAnchorAdapterIndex. The helper keeps no state of its own; all bookkeeping lives in the
 * session passed in.
 */
package com.jalsalia.vswxk.promotion.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.DeviceUtil
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter
import com.jalsalia.vswxk.promotion.ui.adapt.SearchTermSuggestViewHolder

/** 搜索词卡片曝光；按 item 视图区域与触点落点判定，瀑布流与一行一卡均支持 */
internal object SearchTermSuggestExposureHelper {

    /**
     * Only a card that covers the probe point is marked, not every visible card. markCardExposed
     * runs on every hit, while the report fires only the first time a position is consumed.
     */
    fun updateExposure(
        recyclerView: RecyclerView?,
        adapter: ProductListAdapter?,
        session: SearchTermSuggestSession,
        isWaterfallFlow: Boolean
    ) {
        if (recyclerView == null || adapter == null) return
        val touchPoint = getTouchPoint(isWaterfallFlow)
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val pos = recyclerView.getChildAdapterPosition(child)
            if (pos == RecyclerView.NO_POSITION) continue
            val vh = recyclerView.getChildViewHolder(child)
            if (vh !is SearchTermSuggestViewHolder) continue
            if (!isTouchPointInView(child, touchPoint[0], touchPoint[1])) continue
            val words = adapter.getSearchTermSuggestWords(pos)
            // Words come from the adapter here, and a card without words is neither marked nor
            // reported.
            if (words.isEmpty()) continue
            session.markCardExposed(pos, words)
            reportExposeIfNeeded(session, pos, words)
        }
    }

    /**
     * Adapter position of the child under the probe point, or -1 when no RecyclerView is given or
     * no child covers the point. The last matching child wins.
     */
    fun findAnchorAdapterIndex(recyclerView: RecyclerView?, isWaterfallFlow: Boolean): Int {
        if (recyclerView == null) return -1
        val touchPoint = getTouchPoint(isWaterfallFlow)
        var picked = -1
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val pos = recyclerView.getChildAdapterPosition(child)
            if (pos == RecyclerView.NO_POSITION) continue
            // Bounds are inclusive, so when the point lies on an edge shared by two children, both
            // match and the later child overwrites the earlier one.
            if (isTouchPointInView(child, touchPoint[0], touchPoint[1])) picked = pos
        }
        return picked
    }

    /** 该位置的搜索词卡片当前是否有部分显示在屏幕上 */
    fun isSuggestCardVisible(recyclerView: RecyclerView?, adapterIndex: Int): Boolean {
        val vh = recyclerView?.findViewHolderForAdapterPosition(adapterIndex) ?: return false
        if (vh !is SearchTermSuggestViewHolder) return false
        // This is true when any part of the view is unclipped on screen; the rect itself is
        // discarded.
        return vh.itemView.getGlobalVisibleRect(Rect())
    }

    /** 对给定位置的卡片补报曝光；每个位置在会话内仍只报一次 */
    fun reportExposeForIndices(
        session: SearchTermSuggestSession,
        indices: List<Int>,
        cards: Map<Int, List<String>>
    ) {
        // Words come from the caller's map, and markCardExposed is never called, so this path
        // reports without touching the exposed sets.
        for (index in indices) {
            val words = cards[index].orEmpty()
            if (words.isEmpty()) continue
            reportExposeIfNeeded(session, index, words)
        }
    }

    private fun reportExposeIfNeeded(
        session: SearchTermSuggestSession,
        adapterIndex: Int,
        words: List<String>
    ) {
        // The position is consumed before reporting, so any later call for it, from either public
        // path, stops here.
        if (!session.tryConsumeCpExpose(adapterIndex)) return
        val meta = session.cardMetaAt(adapterIndex)
        val effectiveWords = meta?.words?.takeIf { it.isNotEmpty() } ?: words
        // Without stored meta, fields fall back: targetPos to adapterIndex, pageIndex to the
        // coordinator's mapping, and cardId to one derived from the words. layout, trigger and
        // adCode fall back to fixed strings.
        SearchTermSuggestAnalytics.reportExpose(
            SearchTermSuggestTrackContext(
                sessionId = session.boundSessionId,
                mr = session.sessionMr,
                sr = meta?.sr,
                keyword = meta?.keyword,
                queryType = meta?.queryType,
                layout = meta?.layout ?: "1r1",
                targetPos = meta?.targetPos ?: adapterIndex,
                adapterIndex = adapterIndex,
                pageIndex = meta?.pageIndex
                    ?: SearchTermSuggestCoordinator.pageIndexOf(adapterIndex),
                trigger = meta?.trigger ?: "detail_return",
                cardId = meta?.cardId ?: SearchTermSuggestAnalytics.cardIdOf(effectiveWords),
                adCode = meta?.adCode ?: "s0ufc90h",
                words = SearchTermSuggestAnalytics.wordsJsonOf(effectiveWords),
                intentBrands = meta?.intentBrands.orEmpty(),
                intentCats = meta?.intentCats.orEmpty(),
                intentAttrs = meta?.intentAttrs.orEmpty()
            )
        )
    }

    /**
     * Waterfall layout probes 100 in from the right edge and one-per-row layout probes 100 from
     * the left. y is the screen height times the matching RealTimeCardManager ratio: for example,
     * height 2400 with ratio 0.5 gives 1200, and width 1080 in waterfall gives x = 980.
     */
    private fun getTouchPoint(isWaterfallFlow: Boolean): IntArray {
        val touchPoint = IntArray(2)
        if (isWaterfallFlow) {
            touchPoint[0] = DeviceUtil.getScreenWidth() - 100
            touchPoint[1] = (DeviceUtil.getScreenHeight() *
                    RealTimeCardManager.oneRowTwoInsertCardPosition).toInt()
        } else {
            touchPoint[0] = 100
            touchPoint[1] = (DeviceUtil.getScreenHeight() *
                    RealTimeCardManager.oneRowOneInsertCardPosition).toInt()
        }
        return touchPoint
    }

    /** 点是否落在 item 所对应的视图矩形内（按测量宽高判定） */
    private fun isTouchPointInView(view: View, x: Int, y: Int): Boolean {
        // The check uses the full measured rectangle, not the visible part, so a child partly
        // scrolled off screen still matches.
        val local = IntArray(2)
        view.getLocationOnScreen(local)
        val viewLeft = local[0]
        val viewTop = local[1]
        val viewRight = viewLeft + view.measuredWidth
        val viewBottom = viewTop + view.measuredHeight
        return y in viewTop..viewBottom && x in viewLeft..viewRight
    }
}
