/*
 * Binds MarketingCalendarDay rows into date cells showing the weekday, the day of month and an
 * activity count, and highlights the selected date. The adapter holds the items, the selected dt,
 * the selected activity type and a count provider. Each setter replaces one of these and rebinds
 * every row, so bind always reads current state. Clicks pass the tapped day to onDateClick, but
 * the adapter never changes selectedDt itself, so the caller must call setSelectedDt for the
 * highlight to move.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarDateUtils
import com.jalsalia.vswxk.marketingcalendar.model.MarketingCalendarDay

class WeekDateAdapter(
    private val onDateClick: (MarketingCalendarDay) -> Unit
) : RecyclerView.Adapter<WeekDateAdapter.WeekViewHolder>() {

    private val items = mutableListOf<MarketingCalendarDay>()
    /**
     * Both values are read once when the adapter is built and todayDt is never refreshed; the
     * selection starts on that same day.
     */
    private var selectedDt = MarketingCalendarDateUtils.todayDt()
    private val todayDt = MarketingCalendarDateUtils.todayDt()
    /**
     * Empty until setSelectedActType is called, and used only as the second argument to
     * actCountProvider.
     */
    private var selectedActType: String = ""
    private var actCountProvider: (MarketingCalendarDay, String) -> Int = { day, _ -> day.actCount }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<MarketingCalendarDay>) {
        // The caller's list is copied into items, so later changes to that list don't show until
        // submitList is called again.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedDt(dt: String) {
        selectedDt = dt
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedActType(actType: String) {
        selectedActType = actType
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setActCountProvider(provider: (MarketingCalendarDay, String) -> Int) {
        actCountProvider = provider
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_marketing_week_date, parent, false)
        return WeekViewHolder(view)
    }

    override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns -1 when no item has this dt; ActivityTypeScrollHelper.scrollToPosition treats a negative
     * position as a no-op.
     */
    fun findPositionByDt(dt: String): Int = items.indexOfFirst { it.dt == dt }

    inner class WeekViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: View = itemView.findViewById(R.id.week_date_container)
        private val weekLabel: TextView = itemView.findViewById(R.id.week_day_label)
        private val dayLabel: TextView = itemView.findViewById(R.id.day_of_month)
        private val actCountLabel: TextView = itemView.findViewById(R.id.act_count)

        fun bind(day: MarketingCalendarDay) {
            // If dt does not parse, the date labels are cleared and the rest of the row still
            // binds, click listener included.
            val calendar = MarketingCalendarDateUtils.parseDt(day.dt)
            // dt strings are compared exactly, so a date is selected or today only when its format
            // matches exactly.
            val isSelected = day.dt == selectedDt
            val isToday = day.dt == todayDt
            container.setBackgroundResource(
                if (isSelected) R.drawable.week_date_bg_selected else R.drawable.week_date_bg_normal
            )
            weekLabel.text = calendar?.let { MarketingCalendarDateUtils.weekDayLabel(it, todayDt) } ?: ""
            dayLabel.text = calendar?.let { MarketingCalendarDateUtils.dayOfMonth(it) } ?: ""
            
            val deepBlue = ContextCompat.getColor(itemView.context, R.color.week_date_selected_text)
            val grayColor = ContextCompat.getColor(itemView.context, R.color.week_date_normal_text)

            // Colour is what sets selected apart from unselected here, since both branches request
            // bold.
            if (isSelected) {
                dayLabel.setTextColor(deepBlue)
                dayLabel.setTypeface(null, android.graphics.Typeface.BOLD)
            } else {
                dayLabel.setTextColor(grayColor)
                dayLabel.setTypeface(null, android.graphics.Typeface.BOLD)
            }
            
            dayLabel.setTypeface(FontManager.getInstance().getTypeface())
            
            // The weekday label is highlighted only when the selected date is also today, so a
            // selected past or future date keeps the gray label.
            weekLabel.setTextColor(
                if (isSelected && isToday) deepBlue else grayColor
            )
            // Example: with the default provider, a day whose actCount is 3 shows 3 whatever
            // selectedActType holds.
            val actCount = actCountProvider(day, selectedActType)
            actCountLabel.text = itemView.context.getString(R.string.week_date_act_count, actCount)
            actCountLabel.setBackgroundResource(
                if (isSelected) R.drawable.act_count_bg_selected else R.drawable.act_count_bg_normal
            )
            // 字重：选中较粗
            actCountLabel.paint.isFakeBoldText = isSelected
            actCountLabel.setTextColor(
                if (isSelected) {
                    ContextCompat.getColor(itemView.context, android.R.color.white)
                } else {
                    ContextCompat.getColor(itemView.context, R.color.week_date_normal_text)
                }
            )
            // The listener is set again on every bind so that it captures the current day, because
            // recycled holders show different days.
            itemView.setOnClickListener { onDateClick(day) }
        }
    }
}
