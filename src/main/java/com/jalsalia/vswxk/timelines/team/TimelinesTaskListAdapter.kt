/*
 * Keeps the task cards in a list owned by the adapter and binds each one to a
 * TimelinesTaskViewHolder, passing the four constructor callbacks into every holder it creates.
 * setData replaces everything with a full refresh, and appendData adds a page at the end with a
 * range insert. getDetailAt and indexForAnalytics map positions and items back to each other.
 * Recycled holders get onRecycled before the base class handles them.
 */
package com.jalsalia.vswxk.timelines.team

import res.LayoutIds

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper
import com.jalsalia.vswxk.timelines.team.data.WxqTasksListDetail

/**
 * 任务列表 RecyclerView 的 adapter（跨分页追加 / 全量替换 / 按 taskNo 取索引）。
 * 卡片渲染在 [TimelinesTaskViewHolder]。
 */
class TimelinesTaskListAdapter(
    private val onCardClick: (WxqTasksListDetail) -> Unit,
    private val onPrimaryBtnClick: (WxqTasksListDetail) -> Unit,
    private val onSecondaryBtnClick: (WxqTasksListDetail) -> Unit,
    private val onCountdownFinish: () -> Unit,
) : RecyclerView.Adapter<TimelinesTaskViewHolder>() {

    /**
     * Filled only by copying elements in, so later changes to a caller's list never desync the
     * adapter.
     */
    private val data = mutableListOf<WxqTasksListDetail>()

    fun setData(list: List<WxqTasksListDetail>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun appendData(list: List<WxqTasksListDetail>) {
        // An empty page returns early, so no zero-count insert is notified.
        if (list.isEmpty()) return
        // For example, 20 cards plus a page of 10 notifies an insert at 20 with count 10.
        val start = data.size
        data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * Throws for any position outside 0 until itemCount.
     */
    fun getDetailAt(position: Int): WxqTasksListDetail = data[position]

    fun indexForAnalytics(detail: WxqTasksListDetail): Int {
        val key = detail.taskNo
        if (!key.isNullOrEmpty()) {
            // Matching by taskNo finds the position even for a different object with the same
            // taskNo; with duplicates the first match wins.
            val byKey = data.indexOfFirst { it.taskNo == key }
            if (byKey >= 0) return byKey
        }
        // Falls back to an equality lookup, giving -1 when the item is absent.
        return data.indexOf(detail)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: TimelinesTaskViewHolder, position: Int) {
        // Set on every bind rather than at creation, because holder views are reused across
        // positions.
        FoldGridLayoutHelper.setStaggeredFullSpan(holder.itemView, false)
        holder.bind(data[position])
    }

    override fun onViewRecycled(holder: TimelinesTaskViewHolder) {
        holder.onRecycled()
        super.onViewRecycled(holder)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): TimelinesTaskViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.timelinesTaskItem, parent, false)
        return TimelinesTaskViewHolder(
            itemView = view,
            onCardClick = onCardClick,
            onPrimaryBtnClick = onPrimaryBtnClick,
            onSecondaryBtnClick = onSecondaryBtnClick,
            onCountdownFinish = onCountdownFinish,
        )
    }
}
