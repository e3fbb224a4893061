/*
 * Renders a month grid in a RecyclerView, with header rows for month titles and day cells.
 * updateCalendar replaces the whole list along with the selected date, the activity type and the
 * dot rule, while setSelectedDt changes only the selection, and both redraw every row. Each day
 * cell is drawn from selectedDt, todayDt, actType and dotChecker, which together set its label,
 * text color, dot and background. Tapping a day cell passes that cell's date string to onDayClick.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import res.Colors
import res.Drawables
import res.Ids
import res.Layouts
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.marketingcalendar.ActivityTypeMapper
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarDateUtils

/**
 * onDayClick receives the raw date string of the tapped day cell, the same string that is compared
 * with selectedDt.
 */
internal class MonthCalendarAdapter(
    private val onDayClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<MonthCalendarGridBuilder.MonthGridItem>()
    /**
     * Until updateCalendar or setSelectedDt is called, today's date counts as selected.
     */
    private var selectedDt: String = MarketingCalendarDateUtils.todayDt()
    private var actType: String = ""
    /**
     * Fixed when the adapter is created, so the today label and the today comparison keep that
     * date for as long as the adapter exists.
     */
    private val todayDt = MarketingCalendarDateUtils.todayDt()
    /**
     * The default returns false, so no dots show before the first updateCalendar.
     */
    private var dotChecker: (MonthCalendarGridBuilder.MonthGridItem, String) -> Boolean = { _, _ -> false }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 builds a header, and any other type value builds a day cell.
        return if (viewType == 0) {
            HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(Layouts.monthCalendarHeaderItem, parent, false)
            )
        } else {
            DayViewHolder(
                LayoutInflater.from(parent.context).inflate(Layouts.monthCalendarDayItem, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderViewHolder -> holder.setTitle(item.monthTitle.orEmpty())
            is DayViewHolder -> holder.bind(item)
        }
    }

    fun updateCalendar(
        list: List<MonthCalendarGridBuilder.MonthGridItem>,
        selected: String,
        actType: String,
        checker: (MonthCalendarGridBuilder.MonthGridItem, String) -> Boolean
    ) {
        // All state is replaced before the single notifyDataSetChanged, so every row is rebound
        // against the new selection, type and checker together.
        items.clear()
        items.addAll(list)
        this.selectedDt = selected
        this.actType = actType
        this.dotChecker = checker
        notifyDataSetChanged()
    }

    fun setSelectedDt(dt: String) {
        selectedDt = dt
        // A full redraw is needed because both the old and the new selected cells change how they
        // look.
        notifyDataSetChanged()
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(Ids.monthTitle)

        fun setTitle(title: String) {
            titleText.text = title
        }
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dayContainer: ConstraintLayout = itemView.findViewById(Ids.dayContainer)
        private val dayText: TextView = itemView.findViewById(Ids.dayText)
        private val dotView: View = itemView.findViewById(Ids.dayDot)

        fun bind(item: MonthCalendarGridBuilder.MonthGridItem) {
            // INVISIBLE rather than GONE keeps the empty slot, so the following days stay in their
            // weekday columns.
            if (item.isPlaceholder) {
                itemView.visibility = View.INVISIBLE
                itemView.isClickable = false
                return
            }

            // Visibility is reset because a recycled holder may last have shown a placeholder.
            itemView.visibility = View.VISIBLE

            val context = itemView.context
            val defaultTextColor = ContextCompat.getColor(context, Colors.selectedDayText)
            val mutedTextColor = ContextCompat.getColor(context, Colors.dayText)
            val dotColor = ContextCompat.getColor(context, Colors.pastDayText)

            dayText.typeface = FontManager.getInstance().typeface
            // Takes the FontManager typeface and applies its bold style.
            dayText.setTypeface(dayText.typeface, Typeface.BOLD)

            val dt = item.dt.orEmpty()
            itemView.isClickable = true

            // If the date cannot be parsed, binding stops here.
            val calendar = MarketingCalendarDateUtils.parseDt(dt) ?: return
            val isSelected = dt == selectedDt
            val isToday = dt == todayDt
            val isBeforeToday = MarketingCalendarDateUtils.isBeforeToday(dt)
            val showDot = dotChecker.invoke(item, actType)

            // The today cell shows a fixed label instead of its day number.
            dayText.text = if (isToday) {
                "今日"
            } else {
                MarketingCalendarDateUtils.dayOfMonth(calendar)
            }

            dayText.setTextColor(
                when {
                    // Past dates take priority over selection, so a selected day that is already
                    // past still uses the past color.
                    isBeforeToday -> dotColor
                    isSelected -> defaultTextColor
                    else -> mutedTextColor
                }
            )

            if (showDot) {
                dotView.visibility = View.VISIBLE
                // A new oval is built on each bind and filled with the color for the current
                // actType.
                val dotDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(ActivityTypeMapper.getColor(actType))
                }
                dotView.background = dotDrawable
            } else {
                dotView.visibility = View.GONE
            }

            dayContainer.setBackgroundResource(
                if (isSelected) Drawables.selectedDayBackground else 0
            )
            // An unselected cell first gets resource 0 and then a null background, so any
            // highlight left on a recycled view is removed.
            if (!isSelected) {
                dayContainer.background = null
            }

            // The listener captures this bind's dt, so a recycled cell reports its new date.
            itemView.setOnClickListener { onDayClick.invoke(dt) }
        }
    }
}
