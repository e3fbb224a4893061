/*
 * Shows activity type codes as pill-shaped filter chips, one TextView per code, and reports taps
 * through onFilterClick. updateTypes replaces the list and may put an empty-string entry first for
 * "all", while setSelectedActType only moves the highlight. Both redraw every row, and each bind
 * compares its code with selectedActType to choose background and text colour. Labels and optional
 * dot colours come from ActivityTypeMapper for non-empty codes, while the empty code takes its
 * label from a string resource.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.marketingcalendar.ActivityTypeMapper
import res.Colors
import res.Drawables
import res.Layouts
import res.Strings

/**
 * 活动类型筛选器适配器（营销日历专用）
 *
 * 用于营销日历页面的筛选列表，采用圆角胶囊样式：
 * - 选中与未选中使用不同的背景和文字颜色
 */
class ActivityTypeFilterAdapter(
    private val onFilterClick: (String) -> Unit,
    private val showColoredDots: Boolean = false  // 是否显示彩色圆点
) : RecyclerView.Adapter<ActivityTypeFilterAdapter.FilterViewHolder>() {

    /**
     * Display order equals adapter position, which findPositionByActType relies on.
     */
    private val types = mutableListOf<String>() // 类型列表，空字符串表示"全部"
    /**
     * Starts as "", matching the "all" entry, so that chip is highlighted until another code is
     * selected.
     */
    private var selectedActType: String = ""

    /**
     * 更新筛选项列表
     * @param types 类型列表
     */
    fun updateTypes(types: List<String>, selected: String, includeAllTab: Boolean = true) {
        this.types.clear()
        // The "all" entry is added only when the incoming list has items, so an empty list gives
        // zero rows, not a lone "all" chip. Example: ["A", "B"] with includeAllTab gives ["", "A",
        // "B"].
        if (includeAllTab && types.isNotEmpty()) {
            this.types.add("") // 空字符串表示"全部"
        }
        // Codes are not de-duplicated; a repeated code shows twice and both copies highlight
        // together.
        this.types.addAll(types)
        // Stored even when absent from the list, in which case no chip is highlighted.
        this.selectedActType = selected
        notifyDataSetChanged()
    }

    /**
     * 更新筛选状态
     *
     * @param actType 当前选中的类型代码，空字符串表示"全部"
     */
    fun setSelectedActType(actType: String) {
        selectedActType = actType
        notifyDataSetChanged()
    }

    /**
     * 根据 actType 查找对应的 position
     */
    fun findPositionByActType(actType: String): Int {
        // Returns -1 when the code is absent, including "" when no "all" entry was added; with
        // duplicates the first index wins.
        return types.indexOf(actType)
    }

    // ==================== RecyclerView.Adapter 实现 ====================

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // The layout's root must be a TextView or this cast throws.
        val view = LayoutInflater.from(parent.context).inflate(Layouts.item_quick_action, parent, false) as TextView
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bind(types[position])
    }

    override fun getItemCount() = types.size

    /**
     * ViewHolder：筛选项
     */
    inner class FilterViewHolder(private val labelView: TextView) : RecyclerView.ViewHolder(labelView) {
        /**
         * 绑定数据到视图
         *
         * @param actType 类型代码，空字符串表示"全部"
         */
        fun bind(actType: String) {
            val isSelected = actType == selectedActType
            val context = labelView.context

            // 设置圆角胶囊背景
            if (isSelected) {
                // 选中状态
                labelView.setBackgroundResource(Drawables.bg_tag_selected)
            } else {
                // 未选中状态
                labelView.setBackgroundResource(Drawables.bg_tag_unselected)
            }

            // 设置文字内容，根据 typeCode 动态获取 label
            val label = if (actType.isEmpty()) {
                context.getString(Strings.all_types_label)  // 显示"全部"
            } else {
                // 从 TypeMapper 获取对应的 label
                ActivityTypeMapper.getLabel(actType)
            }
            labelView.text = label

            labelView.setTextColor(
                if (isSelected) {
                    ContextCompat.getColor(context, Colors.selected_text)
                } else {
                    ContextCompat.getColor(context, Colors.unselected_text)
                }
            )

            // 如果需要显示彩色圆点
            if (showColoredDots && actType.isNotEmpty()) {
                // Reached only for non-empty codes with showColoredDots; otherwise the drawables
                // are cleared so a recycled view keeps no dot from an earlier row. 8 dp is
                // converted to pixels and truncated, e.g. density 2.75 gives 22 px.
                val dotSize = (8 * context.resources.displayMetrics.density).toInt()
                val dotDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(ActivityTypeMapper.getColor(actType))
                    setSize(dotSize, dotSize)
                }
                // The dot goes on the start side, and its size from setSize becomes its bounds.
                labelView.setCompoundDrawablesWithIntrinsicBounds(
                    dotDrawable,
                    null,
                    null,
                    null
                )
                labelView.compoundDrawablePadding = (4 * context.resources.displayMetrics.density).toInt()
            } else {
                // 不显示彩色圆点
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            // 设置点击事件，回调选中的类型代码
            labelView.setOnClickListener {
                // Sends the raw code, "" for the "all" chip. The adapter does not change its own
                // selection here, so the caller must call setSelectedActType for the highlight to
                // move.
                onFilterClick(actType)
            }
        }
    }
}
