/*
 * Feeds a barrage strip that seems endless: it reports Integer.MAX_VALUE items and maps each
 * position back onto the received messages by modulo. Each message's eventType picks one of three
 * looks, and DanmuViewHolder carries the views and, for the default look, the last info set on it.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.ui.repository.WxkBarrageInfo
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds3

class DanmuAdapter(private val context: Context) : RecyclerView.Adapter<DanmuViewHolder>()  {
    private val dataList = ArrayList<WxkBarrageInfo>()

    /**
     * Returns the backing list itself, so it reflects later additions.
     */
    val data: List<WxkBarrageInfo>
        get() = dataList

    /**
     * New barrage items go after those already shown, so the lane keeps its place.
     */
    fun addData(list: List<WxkBarrageInfo>?) {
        if (list.isNullOrEmpty()) return
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DanmuViewHolder, position: Int) {
        // With no messages every bound row is hidden, since the count is never zero and the modulo
        // below would divide by zero.
        if (dataList.isEmpty()) {
            holder.itemView.visibility = View.GONE
            return
        }
        holder.itemView.visibility = View.VISIBLE


        // Wraps around the messages: with 3 messages, position 7 shows 7 % 3 = 1, the second
        // message.
        val info = dataList[position % dataList.size]
        // Holders are recycled, so each branch sets the background, avatar visibility and text
        // color again instead of relying on an earlier bind.
        when (info.eventType) {
            "USER_ENTER_TOP", "PUSHER_ENTER_TOP" -> {
                holder.itemView.setBackgroundResource(ResourceIds.danmuTopBackground)
                holder.avatarView.visibility = View.GONE
                holder.contentView.setTextColor(holder.itemView.resources.getColor(ColorRes.danmuHighlightTextColor))
                holder.contentView.text = info.content
            }
            "EARN_AMOUNT" -> {
                holder.itemView.setBackgroundResource(ResourceIds.danmuEarnBackground)
                holder.avatarView.visibility = View.VISIBLE
                holder.contentView.setTextColor(holder.itemView.resources.getColor(ColorRes.danmuHighlightTextColor))
                // The earn text joins nickname and content, with the earned amount passed to
                // ViewUtils as a separate highlight part.
                holder.contentView.text = ViewUtils.getDanmuContentText(
                    "${info.nickname}${info.content}",
                    "赚￥${info.highlightsText}"
                )
                (info.avatarUrl ?: "").let {
                    // A missing avatar URL is passed on as an empty string.
                    FrescoHelper.urlRequest(it)
                        .options()
                        .forView(holder.avatarView)
                        .build()
                        .into(holder.avatarView)
                }
            }
            else -> {
                holder.avatarView.visibility = View.VISIBLE
                holder.itemView.setBackgroundResource(ResourceIds.danmuDefaultBackground)
                // Only this branch stores the info, so top and earn rows keep whatever info an
                // earlier bind left on the holder.
                holder.setInfo(info)
                holder.contentView.setTextColor(
                    holder.itemView.resources.getColor(
                        ColorRes.danmuTextColor
                    )
                )
                holder.contentView.text = info.content
                (info.avatarUrl ?: "").let {
                    FrescoHelper.urlRequest(it)
                        .options()
                        .forView(holder.avatarView)
                        .build()
                        .into(holder.avatarView)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DanmuViewHolder {
        return DanmuViewHolder(
            LayoutInflater.from(context).inflate(ResourceIds3.danmuItemLayout, parent, false)
        )
    }

    override fun getItemCount(): Int = Integer.MAX_VALUE
}
