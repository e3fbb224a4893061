/*
 * Chooses between a single-column linear list and a two-column staggered grid, depending on
 * whether the screen counts as wide, and builds the item decorations for each mode. Callers check
 * isExpandedGrid, or onMainContentWidthChanged once the content width is known. They pass the
 * result to applyLinearOrTwoColumnGrid together with the state it returned last time, and that
 * method swaps the layout manager and decoration only when the mode changes. The grid decoration
 * computes per-item margins from the dp constants and can skip header and footer rows of a
 * HeaderWrapAdapter. setStaggeredFullSpan lets a view stretch across both columns, and the
 * decoration then treats it as a full-width row.
 */
package com.jalsalia.vswxk.base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter

/**
 * 宽屏（如折叠屏展开）下列表改为两列网格，否则为线性列表。
 */
object FoldGridLayoutHelper {

    /**
     * Shared by the staggered layout manager and by the decoration's left-column and first-row
     * tests.
     */
    const val GRID_COLUMN_COUNT = 2

    /**
     * 两列网格：列间距 8vp，行间距 8vp。
     */
    const val HARMONY_COLUMN_GAP_DP = 8f
    const val HARMONY_ROW_GAP_DP = 8f

    /**
     * 列表横向内边距 12vp。
     */
    const val HARMONY_LIST_PADDING_COUPON_DP = 12f

    /**
     * 营销日历列表横向内边距 15vp。
     */
    const val HARMONY_LIST_PADDING_MARKETING_CALENDAR_DP = 15f

    /**
     * Timelines 列表横向内边距 8vp。
     */
    const val HARMONY_LIST_PADDING_TIMELINES_DP = 8f

    /**
     * 营销日历两列网格的边距。
     */
    const val MARKETING_CALENDAR_GRID_EDGE_PADDING_DP = 0f

    /** 营销日历单列顶部间距。 */
    const val MARKETING_CALENDAR_SINGLE_COLUMN_TOP_DP = 15f

    /** 空推荐标题区高度。 */
    const val EMPTY_RECOMMEND_TITLE_HEIGHT_DP = 40f

    /** 宽屏下空推荐标题区高度。 */
    const val EMPTY_RECOMMEND_TITLE_HEIGHT_EXPANDED_DP = 60f

    /**
     * 沿 ContextWrapper 链查找所在的 Activity。
     */
    private fun findActivity(context: Context?): Activity? {
        // Follows baseContext links and stops at the first Activity; once the chain reaches a
        // context that is not a ContextWrapper, the result is null.
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    /**
     * 是否按宽屏两列网格展示。
     */
    @JvmStatic
    fun isExpandedGrid(context: Context?): Boolean {
        // A null context counts as narrow, so callers fall back to the linear list.
        if (context == null) return false
        return DisplayUtils.isWideScreen(context)
    }

    /**
     * 拿到主内容区宽度时调用：对所在 Activity 做屏幕适配。
     *
     * @return 是否判定为宽屏 [isExpandedGrid]
     */
    @JvmStatic
    fun onMainContentWidthChanged(context: Context?, contentWidth: Int): Boolean {
        // A zero or negative width means the content is not measured yet, so the method skips
        // adaptation and reports not expanded.
        if (context == null || contentWidth <= 0) return false
        // Screen adaptation runs only when an Activity is found in the chain; the wide-screen
        // result is returned either way.
        findActivity(context)?.let { ScreenUtils.adaptLightArtScreen(it) }
        return isExpandedGrid(context)
    }

    @JvmStatic
    fun setStaggeredFullSpan(itemView: View, fullSpan: Boolean) {
        // Only items under a StaggeredGridLayoutManager carry this flag, so the call does nothing
        // under a LinearLayoutManager; reassigning layoutParams requests a new layout.
        val lp = itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = fullSpan
            itemView.layoutParams = lp
        }
    }

    @JvmStatic
    fun createTwoColumnStaggered(): StaggeredGridLayoutManager {
        return StaggeredGridLayoutManager(GRID_COLUMN_COUNT, StaggeredGridLayoutManager.VERTICAL).apply {
            // With GAP_HANDLING_NONE the manager does not move items between columns to close gaps
            // after scrolling.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
    }

    /**
     * 切换线性/两列网格；状态未变且已有 LayoutManager 时不做处理。
     *
     * @return 当前是否为宽屏网格态
     */
    @JvmStatic
    @JvmOverloads
    fun applyLinearOrTwoColumnGrid(
        recyclerView: RecyclerView,
        expanded: Boolean,
        currentExpanded: Boolean,
        singleDecoration: RecyclerView.ItemDecoration?,
        gridDecoration: RecyclerView.ItemDecoration?,
        onLayoutChanged: (() -> Unit)? = null,
    ): Boolean {
        // The null check makes the first call install a manager even when both flags agree;
        // returning the unchanged state lets callers store it as the next currentExpanded.
        if (expanded == currentExpanded && recyclerView.layoutManager != null) return currentExpanded
        // Removes from the last index down so the remaining indices stay valid; every decoration
        // is cleared, including ones added elsewhere.
        for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
            recyclerView.removeItemDecorationAt(i)
        }
        if (expanded) {
            recyclerView.layoutManager = createTwoColumnStaggered()
            gridDecoration?.let { recyclerView.addItemDecoration(it) }
        } else {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            singleDecoration?.let { recyclerView.addItemDecoration(it) }
        }
        (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.invalidateSpanAssignments()
        // Rebinds every item so it is laid out again under the new manager and decoration.
        recyclerView.adapter?.notifyDataSetChanged()
        onLayoutChanged?.invoke()
        return expanded
    }

    @JvmStatic
    @JvmOverloads
    fun createTwoColumnItemDecoration(
        context: Context,
        columnGapDp: Float = HARMONY_COLUMN_GAP_DP,
        rowGapDp: Float = HARMONY_ROW_GAP_DP,
        listPaddingHorizontalDp: Float = HARMONY_LIST_PADDING_COUPON_DP,
        firstRowTopDp: Float = 0f,
        adapterHasHeaders: Boolean = false,
        hideNonFullSpanSpacingWhenFullSpan: Boolean = false,
    ): RecyclerView.ItemDecoration {
        // 列间距按一半分到左列右侧与右列左侧
        val halfColumnPx = AndroidUtils.dipToPxContext(context, columnGapDp / 2f)
        val rowGapPx = AndroidUtils.dipToPxContext(context, rowGapDp)
        val listPaddingPx = AndroidUtils.dipToPxContext(context, listPaddingHorizontalDp)
        val firstRowTopPx = AndroidUtils.dipToPxContext(context, firstRowTopDp)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = parent.getChildAdapterPosition(view)
                // Views with no adapter position, such as ones being removed, get no offsets.
                if (pos == RecyclerView.NO_POSITION) return
                // apiPos counts data items only: with 2 headers, adapter position 5 becomes 3.
                val apiPos = if (adapterHasHeaders) {
                    val adapter = parent.adapter as? HeaderWrapAdapter
                        ?: return
                    val headerCount = adapter.headerCount
                    val footerCount = adapter.footerCount
                    // Headers and footers get zero offsets; with 2 headers, 1 footer and itemCount
                    // 13, positions 0, 1 and 12 return here.
                    if (pos < headerCount || pos >= adapter.itemCount - footerCount) return
                    pos - headerCount
                } else {
                    pos
                }

                val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
                // Full-span rows get the list padding on both sides and no column gap.
                if (lp != null && lp.isFullSpan) {
                    outRect.left = listPaddingPx
                    outRect.right = listPaddingPx
                    // When the flag is set, full-span items keep only horizontal padding, with no
                    // row gap or top space.
                    if (!hideNonFullSpanSpacingWhenFullSpan) {
                        outRect.bottom = rowGapPx
                        outRect.top = if (apiPos < GRID_COLUMN_COUNT) firstRowTopPx else 0
                    }
                    return
                }

                // Uses the manager's real span when laid out by a staggered manager; otherwise it
                // assumes parity, so data item 3 lands in the right column.
                val spanIndex = lp?.spanIndex ?: (apiPos % GRID_COLUMN_COUNT)
                val isLeftColumn = spanIndex % GRID_COLUMN_COUNT == 0
                // With the defaults of 12dp padding and an 8dp gap, a left item gets 12dp left and
                // 4dp right, and a right item gets 4dp left and 12dp right, which adds up to 8dp
                // between the columns.
                if (isLeftColumn) {
                    outRect.left = listPaddingPx
                    outRect.right = halfColumnPx
                } else {
                    outRect.left = halfColumnPx
                    outRect.right = listPaddingPx
                }
                outRect.bottom = rowGapPx
                // Data items 0 and 1 count as the first row and get firstRowTopPx; later items get
                // no top offset, so rows are spaced by the bottom gap alone.
                val apiIsGrellowRow = apiPos < GRID_COLUMN_COUNT
                outRect.top = if (apiIsGrellowRow) firstRowTopPx else 0
            }
        }
    }

    /** 单列：仅第一项顶部加 [topDp] 间距。 */
    @JvmStatic
    fun createSingleColumnTopItemDecoration(
        context: Context,
        topDp: Float,
    ): RecyclerView.ItemDecoration {
        // Converted once here; each layout pass reuses the pixel value.
        val topPx = AndroidUtils.dipToPxContext(context, topDp)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = parent.getChildAdapterPosition(view)
                if (pos == RecyclerView.NO_POSITION) return
                // Raw adapter position 0 gets the space even when that item is a header.
                if (pos == 0) {
                    outRect.top = topPx
                }
            }
        }
    }
}
