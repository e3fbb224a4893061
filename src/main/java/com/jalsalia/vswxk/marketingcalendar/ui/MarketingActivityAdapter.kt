/*
 * Shows marketing activities in a RecyclerView, one row per item, with a colored type badge, name,
 * time range, status badge, brand text and up to two action buttons. The whole list is replaced
 * through submitList, and each bind sets the text and visibility of the views it uses afresh,
 * since rows are recycled. Goods and venue clicks go to the matching listener on the adapter if
 * one is set, otherwise to MarketingCalendarNavigator. Listeners are read when the click happens,
 * so setting one after rows are bound still takes effect.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res2.ColorRes
import res.LayoutIds
import app.res2.ResourceIds
import res.ViewIds
import com.jalsalia.vswxk.marketingcalendar.ActivityTypeMapper
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarDateUtils
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarNavigator
import com.jalsalia.vswxk.marketingcalendar.model.MarketingActivityItem

class MarketingActivityAdapter : RecyclerView.Adapter<MarketingActivityAdapter.ActivityViewHolder>() {

    /**
     * Replaced by a copy in submitList, so later changes to the caller's list do not reach the
     * adapter until it is submitted again.
     */
    private var items: MutableList<MarketingActivityItem> = mutableListOf()
    /**
     * Optional click callbacks that receive the item and its 1-based row position; when one is
     * null, its button falls back to the navigator.
     */
    private var venueListener: ((MarketingActivityItem, Int) -> Unit)? = null
    private var goodsListener: ((MarketingActivityItem, Int) -> Unit)? = null
    fun getVenueListener(): ((MarketingActivityItem, Int) -> Unit)? = venueListener
    fun setVenueListener(listener: ((MarketingActivityItem, Int) -> Unit)?) { venueListener = listener }
    fun getGoodsListener(): ((MarketingActivityItem, Int) -> Unit)? = goodsListener
    fun setGoodsListener(listener: ((MarketingActivityItem, Int) -> Unit)?) { goodsListener = listener }

    fun submitList(list: List<MarketingActivityItem>) {
        // No per-item diff is computed, so every visible row is rebound on each submit.
        items = list.toMutableList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.marketingActivityItem, parent, false)
        return ActivityViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val typeLabel: TextView = itemView.findViewById(ViewIds.activityTypeLabel)
        private val nameView: TextView = itemView.findViewById(ViewIds.activityName)
        private val timeView: TextView = itemView.findViewById(ViewIds.activityTime)
        private val statusView: TextView = itemView.findViewById(ViewIds.activityStatus)
        private val brandView: TextView = itemView.findViewById(ViewIds.brandDesc)
        private val goodsButton: TextView = itemView.findViewById(ViewIds.goodsButton)
        private val venueButton: TextView = itemView.findViewById(ViewIds.venueButton)
        private val buttonsLayout: LinearLayout = itemView.findViewById(ViewIds.buttonsLayout)
        /**
         * Pixels per dp, used to turn the 3 dp badge radius and button margin into pixels; at
         * density 2.0 the margin is 6 px.
         */
        private val density = itemView.resources.displayMetrics.density

        fun bind(item: MarketingActivityItem) {
            typeLabel.text = ActivityTypeMapper.getLabelForItem(item)
            // A new drawable is built on every bind, so rows never share one mutable badge
            // background.
            val badgeBg = GradientDrawable().apply {
                cornerRadius = 3f * density
                setColor(ActivityTypeMapper.getColorForItem(item))
            }
            typeLabel.background = badgeBg

            // Activity name
            nameView.text = item.actName ?: ""

            // Time
            val timeRange = MarketingCalendarDateUtils.formatTimeRange(item.startTime, item.endTime)
            // Time and status are hidden together, so an item with no formatted time range shows
            // no status badge even when it has a status.
            if (timeRange.isNullOrEmpty()) {
                timeView.visibility = View.GONE
                statusView.visibility = View.GONE
            } else {
                timeView.visibility = View.VISIBLE
                statusView.visibility = View.VISIBLE
                timeView.text = timeRange
            }

            // Status badge
            bindStatus(item)

            // Brand
            if (item.brandDesc.isNullOrBlank()) {
                brandView.visibility = View.GONE
            } else {
                brandView.visibility = View.VISIBLE
                brandView.text = item.brandDesc
            }

            // Action buttons
            bindButtons(item)
        }

        /**
         * Only actStatus 0 and 1 have their own background and text color; any other value gets
         * the third style. Background and text color are set on every bind, so a recycled row
         * never keeps the previous item's style.
         */
        private fun bindStatus(item: MarketingActivityItem) {
            val ctx = itemView.context
            statusView.text = item.actStatusDesc ?: ""

            when (item.actStatus) {
                0 -> {
                    statusView.setBackgroundResource(ResourceIds.statusZeroBackground)
                    statusView.setTextColor(ContextCompat.getColor(ctx, ColorRes.statusZeroText))
                }
                1 -> {
                    statusView.setBackgroundResource(ResourceIds.statusOneBackground)
                    statusView.setTextColor(ContextCompat.getColor(ctx, ColorRes.highlightText))
                }
                else -> {
                    statusView.setBackgroundResource(ResourceIds.statusOtherBackground)
                    statusView.setTextColor(ContextCompat.getColor(ctx, ColorRes.statusOtherText))
                }
            }
        }

        private fun bindButtons(item: MarketingActivityItem) {
            val ctx = itemView.context
            val hasGoods = MarketingCalendarNavigator.hasGoodsLink(item)
            val hasVenue = MarketingCalendarNavigator.hasVenueLink(item)

            // Hide all buttons initially
            goodsButton.visibility = View.GONE
            venueButton.visibility = View.GONE
            buttonsLayout.visibility = View.GONE

            if (!hasGoods && !hasVenue) return

            buttonsLayout.visibility = View.VISIBLE
            buttonsLayout.gravity = Gravity.END

            if (hasGoods) {
                goodsButton.visibility = View.VISIBLE
                goodsButton.background = ContextCompat.getDrawable(ctx, ResourceIds.actionButtonBackground)
                goodsButton.setTextColor(ContextCompat.getColor(ctx, ColorRes.highlightText))
                goodsButton.setTypeface(null, Typeface.NORMAL)
                // Width 0 with weight 1 makes the buttons share the row equally when both show.
                // The 3 dp margins on their facing sides add up to a gap only in that case; a lone
                // button gets no margin and fills the row.
                val lp = goodsButton.layoutParams as LinearLayout.LayoutParams
                lp.width = 0
                lp.weight = 1f
                lp.marginEnd = if (hasVenue) (3 * density).toInt() else 0
                goodsButton.layoutParams = lp
                goodsButton.setOnClickListener {
                    // The position is read at click time rather than at bind time, so a row that
                    // has moved reports where it is now. NO_POSITION means the row is not
                    // currently bound to an adapter item, and the click is ignored. The listener
                    // gets pos + 1, so the first row reports 1.
                    val pos = bindingAdapterPosition
                    if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Read into a local so the null check and the call see the same value.
                    val listener = goodsListener
                    if (listener != null) {
                        listener(item, pos + 1)
                    } else {
                        MarketingCalendarNavigator.openGoods(ctx, item)
                    }
                }
            }

            if (hasVenue) {
                venueButton.visibility = View.VISIBLE
                venueButton.background = ContextCompat.getDrawable(ctx, ResourceIds.actionButtonBackground)
                venueButton.setTypeface(null, Typeface.NORMAL)
                val lp = venueButton.layoutParams as LinearLayout.LayoutParams
                lp.width = 0
                lp.weight = 1f
                lp.marginStart = if (hasGoods) (3 * density).toInt() else 0
                venueButton.layoutParams = lp
                // Click handling here mirrors the goods button. Unlike the goods button, no text
                // color is set here, so the venue button's text color is whatever the view already
                // has.
                venueButton.setOnClickListener {
                    val pos = bindingAdapterPosition
                    if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                    val listener = venueListener
                    if (listener != null) {
                        listener(item, pos + 1)
                    } else {
                        MarketingCalendarNavigator.openVenue(ctx, item)
                    }
                }
            }
        }
    }
}
