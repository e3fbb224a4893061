/*
 * Shows a horizontal row of tabs, one per group, and below it a horizontal row of image labels
 * that belong to the selected tab. The outer view holds the selection state, selectedTabIndex and
 * selectedLabelId, and copies it into two adapters that only draw rows and pass clicks back. Tab
 * clicks rebuild the label row through bindCurrentGroup before the tab listener runs, and label
 * clicks toggle a single selected id. onFinishInflate must have run before setGroups or
 * clearSelectedLabel, because both lists are lateinit and are looked up there.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.R
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabGroup
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabLabel
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2

class SearchMultiTabHeadMountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var tabList: RecyclerView
    private lateinit var labelList: RecyclerView
    private val tabAdapter = TabAdapter()
    private val labelAdapter = LabelAdapter()

    private var groups: List<SearchMultiTabGroup> = emptyList()
    /**
     * Index into groups, reset to 0 by setGroups; with an empty group list it points past the end
     * and currentGroup returns null.
     */
    private var selectedTabIndex = 0
    /**
     * One label id shared across all groups; it is kept when the tab changes, so a label in
     * another group with the same id also shows as selected.
     */
    private var selectedLabelId: String? = null
    private var onTabClick: ((SearchMultiTabGroup) -> Unit)? = null
    private var onLabelClick: ((SearchMultiTabLabel?, String) -> Unit)? = null

    /**
     * The inflated layout must contain both list ids, otherwise findViewById fails here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        tabList = findViewById(R.id.search_multi_tab_list)
        labelList = findViewById(R.id.category_cx_label_list)

        tabList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tabList.adapter = tabAdapter
        tabList.addItemDecoration(HorizontalItemDecorationV2(DensityUtils.dp2px(16), DensityUtils.dp2px(12), true, false))
        labelList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        labelList.adapter = labelAdapter
        labelList.addItemDecoration(HorizontalItemDecorationV2(DensityUtils.dp2px(5), DensityUtils.dp2px(12), true, true))

        tabAdapter.setOnTabClick {
            // Clicking the tab that is already selected does nothing and fires no callback.
            if (it == selectedTabIndex) return@setOnTabClick
            selectedTabIndex = it
            tabAdapter.setSelectedIndex(selectedTabIndex)
            // Labels are rebound before onTabClick fires, so the listener sees the new group's
            // label row already in place.
            bindCurrentGroup()
            currentGroup()?.let { group -> onTabClick?.invoke(group) }
        }

        labelAdapter.setOnLabelClick {
            // Clicking the selected label again deselects it
            if (!it.cateHeadLabelId.isNullOrEmpty()) {
                // Example: with "a" selected, clicking "a" sets the id to null and reports null;
                // clicking "b" sets "b" and reports that label. Labels with a null or empty id are
                // ignored and report nothing.
                val isSelect = TextUtils.equals(selectedLabelId, it.cateHeadLabelId)
                selectedLabelId = if (isSelect) null else it.cateHeadLabelId
                labelAdapter.setSelectedLabelId(selectedLabelId)
                // The second argument is the current tab name, or an empty string when there is no
                // current group.
                onLabelClick?.invoke(if (selectedLabelId == null) null else it, currentGroup()?.tabName ?: "")
            }
        }
    }

    /**
     * Null groups are dropped, and the first tab is always reselected. The label id is taken from
     * selectedLabel whether or not the first group contains it.
     */
    fun setGroups(items: List<SearchMultiTabGroup?>?, selectedLabel: SearchMultiTabLabel?) {
        groups = items.orEmpty().filterNotNull()
        selectedTabIndex = 0
        selectedLabelId = selectedLabel?.cateHeadLabelId
        tabAdapter.setGroups(groups)
        tabAdapter.setSelectedIndex(selectedTabIndex)
        bindCurrentGroup()
    }

    /**
     * Checks every group, not only the current one.
     */
    fun hasLabels(): Boolean = groups.any { !it.labels.isNullOrEmpty() }

    fun setOnTabClick(click: (SearchMultiTabGroup) -> Unit) {
        this.onTabClick = click
    }

    fun setOnLabelClick(click: (SearchMultiTabLabel?, String) -> Unit) {
        this.onLabelClick = click
    }

    /**
     * Only clears the highlight; onLabelClick is not called.
     */
    fun clearSelectedLabel() {
        selectedLabelId = null
        labelAdapter.setSelectedLabelId(selectedLabelId)
    }

    private fun bindCurrentGroup() {
        labelAdapter.setLabels(currentGroup()?.labels.orEmpty().filterNotNull())
        labelAdapter.setSelectedLabelId(selectedLabelId)
        // Resets the row so a newly shown group starts at its first label.
        labelList.scrollToPosition(0)
    }

    private fun currentGroup(): SearchMultiTabGroup? = groups.getOrNull(selectedTabIndex)

    private class TabAdapter : RecyclerView.Adapter<TabViewHolder>() {
        private var groups: List<SearchMultiTabGroup> = emptyList()
        private var selectedIndex = 0
        private var onItemClick: ((Int) -> Unit)? = null

        fun setGroups(value: List<SearchMultiTabGroup>) {
            groups = value
            notifyDataSetChanged()
        }

        // Refreshes every row, because both the old and the new selected tab need to be redrawn.
        fun setSelectedIndex(index: Int) {
            selectedIndex = index
            notifyDataSetChanged()
        }

        fun setOnTabClick(callback: (Int) -> Unit) {
            onItemClick = callback
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            return TabViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_multi_nav_tab, parent, false))
        }

        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            holder.bind(groups[position], position == selectedIndex)
            holder.itemView.setOnClickListener {
                // The position is read at click time rather than captured at bind time, and
                // NO_POSITION, which occurs while updates are pending, is skipped.
                val clickPosition = holder.bindingAdapterPosition
                if (clickPosition != RecyclerView.NO_POSITION) {
                    onItemClick?.invoke(clickPosition)
                }
            }
        }

        override fun getItemCount(): Int = groups.size
    }

    private class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tabNameView: TextView = itemView.findViewById(R.id.long_banner_complex_tab_title)
        private val indicatorView: View = itemView.findViewById(R.id.view_indicator)

        fun bind(group: SearchMultiTabGroup, selected: Boolean) {
            tabNameView.text = group.tabName
            tabNameView.setTextColor(
                ContextCompat.getColor(itemView.context, if (selected) R.color.search_tab_text_selected else R.color.search_tab_text_normal)
            )
            indicatorView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    private class LabelAdapter : RecyclerView.Adapter<LabelViewHolder>() {
        private var labels: List<SearchMultiTabLabel> = emptyList()
        private var selectedLabelId: String? = null
        private var onItemClick: ((SearchMultiTabLabel) -> Unit)? = null

        fun setLabels(value: List<SearchMultiTabLabel>) {
            labels = value
            notifyDataSetChanged()
        }

        fun setSelectedLabelId(labelId: String?) {
            selectedLabelId = labelId
            notifyDataSetChanged()
        }

        fun setOnLabelClick(callback: (SearchMultiTabLabel) -> Unit) {
            onItemClick = callback
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
            return LabelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_multi_tab_label, parent, false))
        }

        override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
            val label = labels[position]
            // A null or empty selected id never highlights a row, even a label whose own id is
            // also empty.
            holder.bind(label, !selectedLabelId.isNullOrEmpty() && TextUtils.equals(label.cateHeadLabelId, selectedLabelId))
            holder.itemView.setOnClickListener {
                // The label is captured at bind time; every setter calls notifyDataSetChanged,
                // which rebinds rows so this label stays current.
                onItemClick?.invoke(label)
            }
        }

        override fun getItemCount(): Int = labels.size
    }

    private class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: VipImageView = itemView.findViewById(R.id.rm_item_img)
        private val name: TextView = itemView.findViewById(R.id.item_coupon_title_tv)

        init {
            name.typeface = FontManager.getInstance().getTypeface()
        }

        fun bind(label: SearchMultiTabLabel, selected: Boolean) {
            // Selected state is set on both the row and its text, so selectors on either one can
            // react.
            itemView.isSelected = selected
            name.isSelected = selected
            name.text = label.name
            // Rounds corners by 4dp; BITMAP_ONLY rounds the decoded bitmap itself rather than
            // drawing an overlay.
            val rounding = RoundingParams.fromCornersRadius(DensityUtils.dp2px(4).toFloat()).apply {
                roundingMethod = RoundingParams.RoundingMethod.BITMAP_ONLY
            }
            icon.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            icon.hierarchy.setRoundingParams(rounding)
            // imgUrl is used when it is non-empty, and goodsImage otherwise.
            FrescoHelper.urlRequest(
                if (!label.imgUrl.isNullOrEmpty()) label.imgUrl else label.goodsImage
            ).into(icon)
        }
    }
}
