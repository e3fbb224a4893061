/*
 * Shows share channels in a horizontal RecyclerView row and centres them when they fit.
 * refreshShareChannel resolves the channel list through ShareAiShareChannelHelper and hands it,
 * with the click listener, to the inner adapter. After layout, it works out the side padding and a
 * fixed item width and rebinds. The adapter keeps its own copy of the list and applies the item
 * width to each bound view.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appres.AppDimens
import appres.AppIds
import appres.AppLayouts
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.main.ui.view.ShareChannelBottomView
import kotlin.jvm.JvmOverloads

/**
 * 底部分享渠道列表横向滑动区。
 */
class ShareAiShareChannelRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    /**
     * Created as a field initializer, so it exists before init runs and attaches it to the
     * RecyclerView.
     */
    private val adapter = ChannelAdapter(context)

    init {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and findViewById below can reach them.
        LayoutInflater.from(context).inflate(AppLayouts.shareAiShareChannelRow, this, true)
        recyclerView = findViewById(AppIds.shareChannelRecycler)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshShareChannel(
        startEntity: ShareStartEntity,
        onChannelClick: ShareChannelBottomView.ShareItemClickListener
    ) {
        val channels = ShareAiShareChannelHelper.resolveChannels(context, startEntity)
        adapter.setClickListener(onChannelClick)
        adapter.setData(channels)
        // This pass binds items at whatever item width the adapter already holds, which is 0 on
        // the first call, until the posted block sets the measured width.
        adapter.notifyDataSetChanged()

        // Posted so the measurement runs after the RecyclerView is laid out and its width is
        // known; an empty list leaves the padding and width as they were.
        recyclerView.post {
            if (channels.isEmpty()) return@post
            val padding = resources.getDimensionPixelSize(AppDimens.channelRowPadding)
            val itemWidth = resources.getDimensionPixelSize(AppDimens.channelItemWidth)
            val contentWidth = itemWidth * channels.size
            // Example: width 1080, padding 24, item width 180 and 4 channels give content 720 and
            // an inset of (1080 − 720 − 48) / 2 = 156, so each side gets 180. With 8 channels the
            // content is 1440, the inset goes negative and is clamped to 0, and the row scrolls
            // instead.
            val inset = ((recyclerView.width - contentWidth - padding * 2) / 2).coerceAtLeast(0)
            recyclerView.setPadding(padding + inset, 0, padding + inset, 0)
            adapter.setItemWidth(itemWidth)
            adapter.notifyDataSetChanged()
        }
    }

    private class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(AppIds.channelIcon)
        private val title: TextView = itemView.findViewById(AppIds.channelTitle)

        fun getIcon(): ImageView = icon

        fun getTitle(): TextView = title
    }

    private class ChannelAdapter(
        private val context: Context
    ) : RecyclerView.Adapter<ChannelViewHolder>() {

    /**
     * Own copy of the channels; setData clears and refills it, and callers must notify the adapter
     * afterwards.
     */
    private val apps = ArrayList<ShareAppInfo>()
    private var clickListener: ShareChannelBottomView.ShareItemClickListener? = null
    /**
     * 0 means no width has been measured yet, so bound items keep the layout params they got at
     * inflation.
     */
    private var itemWidth: Int = 0

        fun setClickListener(clickListener: ShareChannelBottomView.ShareItemClickListener) {
            this.clickListener = clickListener
        }

        fun setItemWidth(width: Int) {
            itemWidth = width
        }

        fun setData(apps: List<ShareAppInfo>) {
            this.apps.clear()
            this.apps.addAll(apps)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(AppLayouts.itemShareBottom, parent, false)
            return ChannelViewHolder(view)
        }

        override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
            // Out-of-range positions bind nothing instead of throwing.
            val appInfo = apps.getOrNull(position) ?: return
            holder.getTitle().text = appInfo.mAppTitle
            holder.getIcon().setImageResource(appInfo.mAppIcon)
            holder.getIcon().setEnabled(appInfo.mEnable)
            holder.itemView.isEnabled = appInfo.mEnable
            // Disabled channels stay visible but are dimmed to 40%, and because the item view is
            // disabled its click listener does not fire.
            holder.itemView.alpha = if (appInfo.mEnable) 1f else 0.4f
            // A new listener on every bind captures this position's ShareAppInfo, so recycled
            // views report the item they now show.
            holder.itemView.setOnClickListener { clickListener?.onShareItemClick(appInfo) }
            if (itemWidth > 0) {
                holder.itemView.layoutParams =
                    RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
        }

        override fun getItemCount(): Int = apps.size
    }
}
