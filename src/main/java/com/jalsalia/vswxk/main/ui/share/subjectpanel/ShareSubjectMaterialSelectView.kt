/*
 * Shows a horizontal strip of poster thumbnails with per-item selection toggles, a total-count tab
 * and a selected/total save counter. bindData replaces the list and selects only the first item.
 * The adapter draws each PosterItem from its bitmap, failure flag and selected flag, and toggling
 * a check mark changes the item directly and refreshes the counter. onPosterReady and
 * onPosterFailed redraw the matching thumbnail, and the save button passes the currently selected
 * items to onSaveMaterialClick.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import res.Drawables
import res.Ids
import res.Layouts
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.ui.share.subjectpanel.ShareSubjectPosterRenderHelper.PosterItem
import kotlin.jvm.JvmOverloads

/**
 * 会场多张海报缩略图区域封装视图
 * 持有全部 UI 状态（列表数据、选中状态、标签文字），
 * Activity 只需通过简单 API 更新，无需直接操作内部 View。
 */
class ShareSubjectMaterialSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * View.inflate with this as root attaches the layout and returns this view, so the lookups
     * below search this view's own children.
     */
    private val root = View.inflate(context, Layouts.share_subject_material_select_view, this)
    private val tabAll = root.findViewById<TextView>(Ids.material_tab_all)
    private val btnSaveMaterial = root.findViewById<View>(Ids.material_btn_save)
    private val tvSaveCount = root.findViewById<TextView>(Ids.material_tv_save_count)
    private val recyclerView = root.findViewById<RecyclerView>(Ids.material_recycler_view)

    private val adapter = ItemAdapter()
    /**
     * Backing list for the adapter; it holds the same PosterItem objects the caller passed in, so
     * selection changes also show on those objects.
     */
    private val items = mutableListOf<PosterItem>()

    /** 点击某张海报缩略图时回调，参数为 items 中的 index */
    var onPosterPreviewClick: ((Int) -> Unit)? = null

    /** 点击保存素材按钮时回调，传入当前选中的海报列表 */
    var onSaveMaterialClick: ((List<PosterItem>) -> Unit)? = null

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter

        // The list can be empty when every poster has been deselected.
        btnSaveMaterial.setOnClickListener {
            onSaveMaterialClick?.invoke(getSelectedItems())
        }
    }

    /** 绑定海报列表数据，默认选中第一张 */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    fun bindData(posterItems: List<PosterItem>) {
        items.clear()
        items.addAll(posterItems)
        // Overwrites the selected flag on the caller's items; an empty list leaves nothing
        // selected, and the counter then reads 0/0.
        items.forEachIndexed { index, item -> item.selected = (index == 0) }
        tabAll.text = "全部·${items.size}"
        adapter.notifyDataSetChanged()
        refreshSaveCount()
    }

    /** 返回全部海报列表（副本） */
    fun getAllItems(): List<PosterItem> = items.toList()

    /** 返回当前选中的海报列表 */
    fun getSelectedItems(): List<PosterItem> = items.filter { it.selected }

    /** 返回第一张选中海报，若无选中则降级返回第一张 */
    fun getFirstSelectedOrFirstItem(): PosterItem? =
        items.firstOrNull { it.selected } ?: items.firstOrNull()

    /** 某张海报渲染成功时调用，刷新对应 item */
    fun onPosterReady(item: PosterItem) {
        // Matches by the item's position field rather than by object identity, so another instance
        // with the same position still refreshes; an unmatched position gives -1 and is ignored.
        val i = items.indexOfFirst { it.position == item.position }
        if (i >= 0) adapter.notifyItemChanged(i)
    }

    /** 某张海报渲染失败时调用，刷新对应 item */
    fun onPosterFailed(item: PosterItem) {
        // The rebind shows the failure image only if the item has no bitmap and renderFailed is
        // true.
        val i = items.indexOfFirst { it.position == item.position }
        if (i >= 0) adapter.notifyItemChanged(i)
    }

    // -------------------------------------------------------------------------
    // 私有：更新"保存 x/y"计数显示
    // -------------------------------------------------------------------------
    @SuppressLint("SetTextI18n")
    private fun refreshSaveCount() {
        tvSaveCount.text = "${items.count { it.selected }}/${items.size}"
    }

    // -------------------------------------------------------------------------
    // 内部适配器
    // -------------------------------------------------------------------------
    private inner class ItemAdapter : RecyclerView.Adapter<PosterViewHolder>() {

        /**
         * Three thumbnails share the screen width minus 96dp, and the height keeps a 750:1334
         * ratio. For example, on a 1080px screen where 96dp is 288px, the width is (1080-288)/3 =
         * 264px and the height is 264*1334/750 = 469px after integer division.
         */
        private val itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(96)) / 3
        private val itemHeight = itemWidth * 1334 / 750

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(Layouts.share_subject_material_item, parent, false)
            val lp = RecyclerView.LayoutParams(itemWidth, itemHeight).apply {
                rightMargin = DensityUtils.dpToPx(8)
            }
            view.layoutParams = lp
            return PosterViewHolder(view)
        }

        override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
            val item = items[position]
            // A bitmap takes priority; without one, the failure image shows if rendering failed,
            // and otherwise the loading image.
            item.bitmap?.let { holder.ivPoster.setImageBitmap(it) }
                ?: if (item.renderFailed)
                    holder.ivPoster.setImageResource(Drawables.bg_poster_failed)
                else
                    holder.ivPoster.setImageResource(Drawables.bg_poster_loading)
            holder.ivCheck.setImageResource(
                if (item.selected) Drawables.ic_poster_checked
                else Drawables.ic_poster_unchecked
            )

            // 点击整个缩略图 → 回调预览
            holder.itemView.setOnClickListener { onPosterPreviewClick?.invoke(position) }

            // 点击选中/未选中标志
            holder.selectArea.setOnClickListener {
                // Toggling changes the item and redraws only this holder's check mark, without
                // notifying the adapter, then updates the save counter.
                item.selected = !item.selected
                holder.ivCheck.setImageResource(
                    if (item.selected) Drawables.ic_poster_checked
                    else Drawables.ic_poster_unchecked
                )
                refreshSaveCount()
            }
        }
    }

    private class PosterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPoster: ImageView = view.findViewById(Ids.material_item_poster)
        val selectArea: View = view.findViewById(Ids.material_item_select_area)
        val ivCheck: ImageView = view.findViewById(Ids.material_item_check)
    }
}
