/*
 * Shows a horizontal row of share channels, each with an icon and a title, and reports which one
 * the user taps. The view inflates its own layout and drives a private adapter through
 * `refreshChannels`, which passes in the list and the click callback. After layout, a posted pass
 * reads the measured `RecyclerView` width and pads both sides so a short row sits centred. It then
 * fixes every item's width and rebinds the items.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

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
import res.Dimens
import res.Ids
import res.Layouts

class ShareSubjectChannelSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * `View.inflate` with `this` as the root attaches the layout to this view, so `root` is this
     * view and `findViewById` searches the inflated children.
     */
    private val root = View.inflate(context, Layouts.shareSubjectChannelSheet, this)
    private val recyclerView: RecyclerView = root.findViewById(Ids.channelRecyclerView)
    private val adapter = ChannelAdapter(context)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    fun refreshChannels(
        apps: List<ShareSubjectChannelItem>,
        onChannelClick: (ShareSubjectChannelItem) -> Unit,
    ) {
        // The callback is set before the data so the rebind triggered below already uses the new
        // callback.
        adapter.setOnChannelClick(onChannelClick)
        adapter.setData(apps)
        adapter.notifyDataSetChanged()

        // Posted so it runs after layout, when `recyclerView.width` is measured; if the width is
        // still 0, `extraPadding` clamps to 0 and only the side padding applies.
        recyclerView.post {
            val count = apps.size
            // An empty list skips the padding pass, so any padding from an earlier call stays as
            // it was.
            if (count <= 0) return@post
            val sidePadding = resources.getDimensionPixelSize(Dimens.channelSheetPadding)
            val itemWidth = resources.getDimensionPixelSize(Dimens.channelItemWidth)
            // Centre the items when they don't fill the width, keeping at least the side padding
            val extraPadding = ((recyclerView.width - (count * itemWidth + sidePadding * 2)) / 2).coerceAtLeast(0)
            // Example: width 1080, 3 items of 200 and side padding 40 give (1080 - 680) / 2 = 200,
            // so each side gets 240. If the items overflow the width, each side gets just 40.
            val leftRightPadding = sidePadding + extraPadding
            recyclerView.setPadding(leftRightPadding, 0, leftRightPadding, 0)
            adapter.setItemWidth(itemWidth)
            // The second rebind lets already bound items pick up the fixed width set just above.
            adapter.notifyDataSetChanged()
        }
    }

    private class ChannelAdapter(
        private val context: Context,
    ) : RecyclerView.Adapter<ChannelViewHolder>() {
        private val items = mutableListOf<ShareSubjectChannelItem>()
        private var onChannelClick: ((ShareSubjectChannelItem) -> Unit)? = null
        private var itemWidth: Int = 0

        /**
         * Replaces the whole list but does not notify; callers must call a notify method
         * afterwards.
         */
        fun setData(apps: List<ShareSubjectChannelItem>) {
            items.clear()
            items.addAll(apps)
        }

        fun setOnChannelClick(callback: ((ShareSubjectChannelItem) -> Unit)?) {
            onChannelClick = callback
        }

        fun setItemWidth(width: Int) {
            itemWidth = width
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(Layouts.shareSubjectChannelItem, parent, false)
            return ChannelViewHolder(view)
        }

        override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
            // A position outside `items` leaves the holder's views unchanged.
            val app = items.getOrNull(position) ?: return
            holder.label.text = app.title
            holder.icon.setImageResource(app.localIconRes)
            holder.icon.isEnabled = app.enabled
            holder.itemView.isEnabled = app.enabled
            // Disabled channels are drawn at 40% opacity, and their disabled item view does not
            // deliver taps to the listener.
            holder.itemView.alpha = if (app.enabled) 1f else 0.4f
            holder.itemView.setOnClickListener { onItemClick(app, it ) }
            // `itemWidth` stays 0 until the posted pass runs, so the first bind keeps the item
            // layout's own size.
            if (itemWidth > 0) {
                holder.itemView.layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

        override fun getItemCount(): Int = items.size

        private fun onItemClick(app: ShareSubjectChannelItem, view: View) {
            onChannelClick?.invoke(app)
        }
    }

    private class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(Ids.channelIcon)
        val label: TextView = itemView.findViewById(Ids.channelName)
    }
}
