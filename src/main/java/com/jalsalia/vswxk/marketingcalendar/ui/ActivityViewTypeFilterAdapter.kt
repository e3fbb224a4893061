/*
 * Shows ActivityTypeOption entries as filter chips, labelled with each option's typeDesc and
 * highlighted when its typeCode equals selectedTypeCode. submitOptions replaces options and
 * selection together, setSelectedTypeCode moves only the highlight, and both rebind every row.
 * Taps report the option's code through onFilterClick, with a null code sent as "".
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.marketingcalendar.model.ActivityTypeOption
import res.Colors
import res.Drawables
import res.Layouts

class ActivityViewTypeFilterAdapter(
    private val onFilterClick: (String) -> Unit
) : RecyclerView.Adapter<ActivityViewTypeFilterAdapter.FilterViewHolder>() {

    private val options = mutableListOf<ActivityTypeOption>() // 筛选项 ActivityTypeOption
    /**
     * Null highlights no chip, because bind compares it with typeCode.orEmpty(), which is never
     * null.
     */
    private var selectedTypeCode: String? = null // 选中的 typeCode（仅用于高亮）

    @SuppressLint("NotifyDataSetChanged")
    fun submitOptions(options: List<ActivityTypeOption>, selectedTypeCode: String?) {
        this.options.clear()
        this.options.addAll(options)
        this.selectedTypeCode = selectedTypeCode
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedTypeCode(typeCode: String?) {
        this.selectedTypeCode = typeCode
        notifyDataSetChanged()
    }

    fun findPositionByTypeCode(typeCode: String?): Int {
        // Compares the raw, possibly null typeCode, unlike bind, which uses orEmpty; so null finds
        // an option whose code is null, and -1 means no match.
        return options.indexOfFirst { it.typeCode == typeCode }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(Layouts.item_quick_action, parent, false) as TextView
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bind(options[position])
    }

    override fun getItemCount(): Int = options.size

    inner class FilterViewHolder(private val labelView: TextView) : RecyclerView.ViewHolder(labelView) {
        fun bind(option: ActivityTypeOption) {
            // Null code and description become "", so an option with a null code matches a
            // selection of "" and its tap reports "".
            val typeCode = option.typeCode.orEmpty()
            val typeDesc = option.typeDesc.orEmpty()

            val isSelected = typeCode == selectedTypeCode
            val context = labelView.context

            labelView.setBackgroundResource(
                if (isSelected) Drawables.bg_tag_selected else Drawables.bg_tag_unselected
            )
            labelView.text = typeDesc
            labelView.setTextColor(
                if (isSelected) {
                    ContextCompat.getColor(context, Colors.selected_text)
                } else {
                    ContextCompat.getColor(context, Colors.unselected_text)
                }
            )

            // Clears compound drawables every time, so the chip shows text only whatever a
            // recycled view held before.
            labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // selectedTypeCode is not updated here; the caller must call setSelectedTypeCode or
            // submitOptions for the highlight to follow the tap.
            labelView.setOnClickListener { onFilterClick(typeCode) }
        }
    }
}
