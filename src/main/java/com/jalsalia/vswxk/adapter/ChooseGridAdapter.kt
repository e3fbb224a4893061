/*
 * A RecyclerView adapter that shows an optional header row, a capped run of grid items and an
 * optional trailing "more" cell, and tracks which items the user has picked. Selection is stored
 * as item hashCode values in insertion order, so onClick, selectedGrids and trimSelectedGrids all
 * match items by hash rather than by identity. Every created cell routes its click to onClick,
 * which toggles folding for the header, forwards the "more" tap, or flips a grid selection subject
 * to maxSelect and the onGridChoseChanged veto. When gridLineHeight, headerViewHeight and
 * recyclerView are set, update and folding resize the bound RecyclerView to fit whole rows.
 */
package com.jalsalia.vswxk.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import resources.LayoutIds
import resources.ViewIds
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.adapter.holder.ChooseGridHolder
import com.jalsalia.vswxk.adapter.holder.ChooseGridMoreHolder
import com.jalsalia.vswxk.adapter.holder.ChooseHeaderHolder
import com.jalsalia.vswxk.commons.utils.AppContext

/**
 * @see com.jalsalia.vswxk.adapter.holder.ChooseHeaderHolder
 * @see com.jalsalia.vswxk.adapter.holder.ChooseGridHolder
 * @see com.jalsalia.vswxk.adapter.holder.ChooseGridMoreHolder
 */
class ChooseGridAdapter<T>(
        var gridMoreText: String = "",
        var showMoreView: Boolean = false, // 是否显示"更多"视图
        var maxGrid: Int = 5, // 最多显示多少个宫格
        var showHeaderView: Boolean = true, // 是否显示头部视图
        var foldEnable: Boolean = false, // 头部是否可折叠
        var headerTitle: String = "", // 头部标题
        var headerExpandText: String = "更多", // 头部展开文字
        var headerShrinkText: String = "收起", // 头部收缩文字
        var headerViewHeight: Int = 0, // 头部视图高度
        var gridLineHeight: Int = 0, // 宫格一行高度
        var tag: Any? = null, // 对象标记
        var recyclerView: RecyclerView? = null, // 当前adapter绑定的视图
        private val foldGrid4Shirk: Int = 3, // 收缩模式下保留显示宫格数
        private val oneLineGridCount: Int = 3, // 一行宫格数量
        private val layoutGrid: Int = LayoutIds.itemChooseGrid,
        private val layoutHeader: Int = LayoutIds.itemChooseHeader,
        private val layoutMore: Int = LayoutIds.itemChooseMore
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    companion object {
        /**
         * Builds a GridLayoutManager on the application context that reports it cannot scroll
         * vertically. When autoSpanSizeLookup is true, position 0 spans all columns so the header
         * fills a row, e.g. spanCount 3 gives the header span 3 and every other cell span 1.
         */
        fun newLayoutManager(
                autoSpanSizeLookup: Boolean, // 是否让头部独占一行
                spanCount: Int
        ): RecyclerView.LayoutManager {
            val appContext = BaseApplication.getAppContext()
            val layoutManager = object : GridLayoutManager(appContext, spanCount) {
                override fun canScrollVertically() = false // 禁止纵向滚动
            }
            layoutManager.isAutoMeasureEnabled
            if (!autoSpanSizeLookup)
                return layoutManager

            // 首项独占一行
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = if (position == 0) spanCount else 1
            }
            return layoutManager
        }
        /**
         * When true, missing heights or a missing recyclerView in setRvExpandHeight throw instead
         * of quietly returning.
         */
        private val DBG = AppContext.getInstance().isSlowImageEnabled()
    }

    /**
     * maxSelect 0 disables choosing, 1 means single choice, and 2 or more means multi choice.
     */
    val multiChoose get() = maxSelect >= 2
    val chooseEnable get() = maxSelect >= 1

    private lateinit var inflater: LayoutInflater
    private val mDataList = ArrayList<T>() // 列表数据
    /**
     * Stores hashes, not items, so two distinct items with equal hashCode count as one selection.
     * Insertion order matters because lowering maxSelect keeps the earliest picks.
     */
    private val mSelectedGrids = LinkedHashSet<Int>() // 选中的宫格hash标记

    // 启用头部才有效
    var expand = true
        /**
         * getItemCount reads this flag to cap the grid count while folded, so a real change
         * triggers a full redraw when there is data.
         */
        @SuppressLint("NotifyDataSetChanged") set(value) {
            if (value == field)
                return
            field = value
            if (mDataList.isNotEmpty())
                notifyDataSetChanged()
        }

    var onHeaderExpandChanged: ((Boolean, ChooseGridAdapter<T>) -> Unit)? = null

    // return:返回false阻止按默认规则设置选中Grid
    var onGridChoseChanged: ((T, Boolean, Boolean, ChooseGridAdapter<T>) -> Boolean)? = null

    // 这3个on-bind接口返回true时由调用者自己绑定视图，为null或返回false时按默认方式绑定
    var onHeaderViewBind: ((RecyclerView.ViewHolder, Boolean) -> Boolean)? = null
    var onGridViewBind: ((RecyclerView.ViewHolder, T, Boolean) -> Boolean)? = null
    var onMoreViewBind: ((RecyclerView.ViewHolder) -> Boolean)? = null
    var onGridMoreClick: ((ChooseGridAdapter<T>) -> Unit)? = null
    /**
     * The return value replaces the computed height passed to setViewSize.
     */
    var onAdjustHeight: ((Int, Int) -> Int)? = null // Int参数：参数1：要调整的高度，参数2：行数

    // 可支持单选、多选和无视选择三种模式，该值就是最大可选数量
    var maxSelect: Int = 5
        set(value) {
            if (value == field)
                return

            // 自动移除一些已选
            if (mSelectedGrids.isNotEmpty() && value < mSelectedGrids.size) {
                // Keeps the first value hashes in selection order, e.g. picks [a, b, c] with
                // maxSelect set to 2 leave [a, b].
                var i = 0
                val temp = ArrayList<Int>()
                for (item in mSelectedGrids) {
                    if (++i > value)
                        break
                    temp.add(item)
                }
                mSelectedGrids.clear()
                mSelectedGrids.addAll(temp)
            }
            field = value
            if (mDataList.isNotEmpty())
                notifyItemRangeChanged(0, itemCount)
        }

    val dataList: List<T> get() = mDataList
    /**
     * Resolves each stored hash to the first data item with that hash, in selection order. Hashes
     * with no match in the current data are skipped.
     */
    val selectedGrids: List<T> get() {
        val list = ArrayList<T>()
        if (mSelectedGrids.isEmpty() || mDataList.isEmpty())
            return emptyList()

        for (item in mSelectedGrids) {
            mDataList.firstOrNull { it.hashCode() == item }?.let { list.add(it) }
        }
        return list
    }

    /**
     * Rows rounded up, e.g. 7 items at 3 per line give ceil(2.33) = 3 and 0 items give 0.
     */
    private fun calcLines(size: Int) = when {
        size == 0 -> 0
        size <= oneLineGridCount -> 1
        else -> Math.ceil(size / oneLineGridCount.toDouble()).toInt()
    }

    /**
     * Computes the toggled state first and rebinds the clicked header through the holder kept in
     * its tag, then stores the state, resizes and notifies the listener.
     */
    private fun doExpand(v: View) {
        val expand = !this.expand
        (v.tag as? ChooseHeaderHolder)?.let {
            if (onHeaderViewBind?.invoke(it, expand) != true)
                it.bind(headerTitle, expand, headerExpandText, headerShrinkText, foldEnable)
        }
        this.expand = expand
        setRvExpandHeight(itemCount)
        onHeaderExpandChanged?.invoke(this.expand, this)
    }

    private fun setRvExpandHeight(newCount: Int) {
        // Without a row height, or a header height when a header is shown, no size can be
        // computed.
        if (gridLineHeight == 0 || (showHeaderView && headerViewHeight == 0)) {
            if (DBG)
                throw IllegalAccessException("U must set gridLineHeight($gridLineHeight) and headerViewHeight($headerViewHeight)!")
            return
        }

        recyclerView?.apply {
            val numGrid = if (showHeaderView) newCount - 1 else newCount
            val lines = calcLines(numGrid)
            var contentHeight = gridLineHeight * lines
            if (lines > 0)
                contentHeight += paddingTop + paddingBottom
            if (showHeaderView)
                contentHeight += headerViewHeight
            AndroidUtils.setViewSize(this, Integer.MAX_VALUE, onAdjustHeight?.invoke(contentHeight, lines) ?: contentHeight)
        } ?: if (DBG) throw NullPointerException("U must set recyclerView!") else null
    }

    /**
     * With justResetData true, only data and selection are emptied and the callbacks, tag and
     * recyclerView stay. No redraw is requested.
     */
    fun clean(justResetData: Boolean = false): ChooseGridAdapter<T> {
        if (!justResetData) {
            tag = null
            recyclerView = null
            onGridMoreClick = null
            onGridChoseChanged = null
        }
        if (mDataList.isNotEmpty())
            mDataList.clear()
        if (mSelectedGrids.isNotEmpty())
            mSelectedGrids.clear()
        return this
    }

    /**
     * With a foldable header, maxGrid is not applied. Collapsed, 10 items with foldGrid4Shirk 3
     * give 3 grids plus the header = 4, plus one more if showMoreView.
     */
    override fun getItemCount(): Int {
        var count = mDataList.size
        if (showHeaderView && foldEnable) {
            if (!expand)
                count = minOf(count, foldGrid4Shirk)
        } else {
            if (count > maxGrid)
                count = maxGrid
        }

        // 先在宫格里插入头部
        if (showHeaderView)
            count++

        // 再在尾部插入"更多"
        if (showMoreView)
            count++
        return count
    }

    /**
     * The type numbers must match the cases in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when {
        position == 0 && showHeaderView -> 3 // Header
        showMoreView && position == itemCount - 1 -> 2 // 更多
        else -> 1 // Grid
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ChooseGridHolder -> {
                // Adapter positions are shifted by one when the header occupies position 0.
                val realPos = if (showHeaderView) position - 1 else position
                val item = mDataList[realPos]
                val select = mSelectedGrids.contains(item.hashCode())
                // onClick reads this tag back as the item to select.
                holder.itemView.tag = item
                if (onGridViewBind?.invoke(holder, item, select) != true)
                    holder.bind(item, select)
            }
            is ChooseHeaderHolder -> {
                // doExpand finds the header holder through this tag.
                holder.itemView.tag = holder
                if (onHeaderViewBind?.invoke(holder, expand) != true)
                    holder.bind(headerTitle, expand, headerExpandText, headerShrinkText, foldEnable)
            }
            is ChooseGridMoreHolder -> {
                holder.itemView.tag = null
                if (onMoreViewBind?.invoke(holder) != true)
                    holder.bindText(gridMoreText)
            }
            else -> throw IllegalArgumentException("unknown viewType(${getItemViewType(position)})")
        }
    }

    /**
     * Payloads are ignored, so partial updates still do a full rebind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) =
            onBindViewHolder(holder, position)

    /**
     * Dispatches on the clicked view's id. Any id other than the header and "more" ids is treated
     * as a grid cell whose tag holds its item.
     */
    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.chooseHeader -> if (foldEnable) doExpand(v) // 展开/收缩头部视图
            ViewIds.chooseMore -> onGridMoreClick?.invoke(this) // 查看更多
            else -> if (chooseEnable) v.tag?.let { data ->
                val hash = data.hashCode()
                val select = !mSelectedGrids.contains(hash)
                if (select) {
                    // skipFunc stays true below the limit. At the limit, single choice clears the
                    // old pick and proceeds, while multi choice gets false. For example, with
                    // maxSelect 3 and 3 picks, tapping a fourth cell calls the callback with false
                    // and leaves the selection unchanged.
                    val skipFunc = if (mSelectedGrids.size >= maxSelect) {
                        if (!multiChoose) { // 单选模式下，才清除
                            mSelectedGrids.clear()
                            notifyItemRangeChanged(0, itemCount)
                        }

                        !multiChoose // 多选已满时为false
                    } else true
                    @Suppress("UNCHECKED_CAST")
                    if (onGridChoseChanged?.invoke(data as T, true, skipFunc, this) == false || !skipFunc)
                        return
                    mSelectedGrids.add(hash)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    if (onGridChoseChanged?.invoke(data as T, false, true, this) == false)
                        return
                    mSelectedGrids.remove(hash)
                }
                // Only the clicked view's selected state is changed here. Other cells refresh only
                // through the single-choice range notify above.
                v.isSelected = select
            }
        }
    }

    /**
     * The inflater is taken from the first parent's context and reused for later cells.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (!::inflater.isInitialized)
            inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            1 -> ChooseGridHolder(layoutGrid, inflater, parent).also {
                it.itemView.setOnClickListener(this)
            }
            2 -> ChooseGridMoreHolder(layoutMore, inflater, parent).also {
                it.itemView.setOnClickListener(this)
            }
            // The header holder receives foldEnable at creation, in addition to binding.
            3 -> ChooseHeaderHolder(layoutHeader, inflater, parent, foldEnable).also {
                it.itemView.setOnClickListener(this)
            }
            else -> throw IllegalArgumentException("unknown viewType($viewType)")
        }
    }

    /**
     * Returns whether any selection existed to clear.
     */
    fun resetSelected(): Boolean {
        if (mSelectedGrids.isEmpty())
            return false

        mSelectedGrids.clear()
        if (mDataList.isNotEmpty())
            notifyItemRangeChanged(0, itemCount)
        return true
    }

    /**
     * In single choice, this replaces the current pick. In multi choice, it adds without checking
     * maxSelect. A null v only clears in single mode. Pass update false to skip the redraw when
     * batching.
     */
    fun setSelectedGrid(v: T?, update: Boolean = true): ChooseGridAdapter<T> {
       if (!chooseEnable)
           return this
        if (!multiChoose && mSelectedGrids.isNotEmpty())
            mSelectedGrids.clear()
        v?.let { mSelectedGrids.add(it.hashCode()) }
        if (update && mDataList.isNotEmpty())
            notifyItemRangeChanged(0, itemCount)
        return this
    }

    /**
     * Clears first, even when choosing is disabled. Single choice keeps only the first element of
     * value.
     */
    fun setSelectedGrids(value: Collection<T>): ChooseGridAdapter<T> {
        if (mSelectedGrids.isNotEmpty())
            mSelectedGrids.clear()

        if (value.isEmpty() || !chooseEnable)
            return this

        if (multiChoose)
            for (item in value)
                mSelectedGrids.add(item.hashCode())
        else
            mSelectedGrids.add(value.first().hashCode())

        if (mDataList.isNotEmpty())
            notifyItemRangeChanged(0, itemCount)
        return this
    }

    /**
     * Drops hashes that no longer match any data item, e.g. after update supplies a new list. No
     * redraw is requested.
     */
    fun trimSelectedGrids(): ChooseGridAdapter<T> {
        if (mSelectedGrids.isEmpty())
            return this

        if (mDataList.isEmpty()) {
            mSelectedGrids.clear()
            return this
        }

        // 查找已移除的历史
        val removedGrids = LinkedHashSet<Int>()
        for (hash in mSelectedGrids) {
            // 没找到，是历史记录
            if (mDataList.firstOrNull { it.hashCode() == hash } == null)
                removedGrids.add(hash)
        }

        if (removedGrids.isNotEmpty())
            mSelectedGrids.removeAll(removedGrids)
        return this
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(l: List<T>) {
        // Replaces the contents and redraws everything, then resizes only when recyclerView and
        // the needed heights are set, so a missing height skips setRvExpandHeight and its DBG
        // throw.
        val size = mDataList.size
        val nSize = l.size
        if (size > 0)
            mDataList.clear()
        if (nSize > 0)
            mDataList.addAll(l)
        notifyDataSetChanged()

        if (recyclerView == null || gridLineHeight <= 0 || (showHeaderView && headerViewHeight <= 0))
            return

        setRvExpandHeight(itemCount)
    }
}
