/*
 * Binds a list of message notifications. Each row has an avatar, title, content, optional post
 * cover, a reason or replied-comment snippet, comment text and time. onBindViewHolder first
 * handles expired messages by dimming and stripping the row. Other rows take their avatar and text
 * from type: types 1 and 2 show a default icon with title and content, and other types show the
 * sender's avatar and name. Taps go to the listener set with setItemClickListener.
 */
package com.jalsalia.vswxk.timelines.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res3.DimenRes
import app.res2.ResourceIds3
import com.jalsalia.vswxk.main.model.reponse.WxqMessageInfo

class TimelinesInformationAdapter : RecyclerView.Adapter<TimelinesInformationViewHolder>() {
    private val items = mutableListOf<WxqMessageInfo>()
    /**
     * Read at click time, so setting it after binding still applies to rows already shown.
     */
    private var itemClickListener: ((WxqMessageInfo) -> Unit)? = null

    fun setItemClickListener(listener: ((WxqMessageInfo) -> Unit)?) {
        itemClickListener = listener
    }

    /**
     * A null list clears the rows and still redraws.
     */
    fun setData(list: List<WxqMessageInfo>?) {
        items.clear()
        list?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    /**
     * A null or empty list changes nothing and triggers no redraw.
     */
    fun addData(list: List<WxqMessageInfo>?) {
        list?.takeIf { it.isNotEmpty() }?.let {
            items.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: TimelinesInformationViewHolder, position: Int) {
        val itemData = items[position]
        var contentText: String?

        if (itemData.isExpired) {
            // Expired rows are dimmed to 30% opacity, show only title and content with the default
            // icon, and lose their click listener; the return skips the rest of the binding.
            holder.titleView.alpha = 0.3f
            holder.contentView.alpha = 0.3f
            holder.titleView.text = itemData.title
            holder.contentView.text = itemData.content
            holder.contentView.visibility = View.VISIBLE
            holder.bigVIcon.visibility = View.GONE
            holder.reasonView.visibility = View.GONE
            holder.commentView.visibility = View.GONE
            FrescoHelper.resourceRequest(holder.itemView.context, ResourceIds.default_user_icon).into(holder.avatarView)
            holder.itemView.setOnClickListener(null)
            holder.timeView.visibility = View.GONE
            holder.postImageView.visibility = View.INVISIBLE
            return
        } else {
            // Opacity is restored because a recycled holder may have shown an expired row.
            holder.titleView.alpha = 1f
            holder.contentView.alpha = 1f
        }
        // 头像
        if (itemData.type != 1 && itemData.type != 2) {
            // For types other than 1 and 2, the sender's name becomes the title line and the
            // message title moves to the content line.
            FrescoHelper.urlRequest(itemData.fromUserAvatar).options().forView(holder.avatarView).build().into(holder.avatarView)
            holder.titleView.text = itemData.fromUserName // from nickname
            contentText = itemData.title // title
        } else {
            FrescoHelper.resourceRequest(holder.itemView.context, ResourceIds.default_user_icon).into(holder.avatarView)
            holder.titleView.text = itemData.title
            contentText = itemData.content
        }
        // 文本内容
        if (!TextUtils.isEmpty(contentText)) {
            // contentText comes from the branch above; an empty value hides the view.
            holder.contentView.text = contentText
            holder.contentView.visibility = View.VISIBLE
        } else {
            holder.contentView.visibility = View.GONE
        }
        holder.bigVIcon.visibility = if (itemData.isBigV) View.VISIBLE else View.GONE
        // 帖子封面图
        if (!TextUtils.isEmpty(itemData.postImage)) {
            FrescoHelper.urlRequest(itemData.postImage).options().forView(holder.postImageView).build().into(holder.postImageView)
            holder.postImageView.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the space the cover would take.
            holder.postImageView.visibility = View.INVISIBLE
        }
        // 理由和被回复的评论内容
        if (itemData.type == 2) {
            // Type 2 shows the reason in full, with no line limit, on the reason background.
            if (!TextUtils.isEmpty(itemData.reason)) {
                holder.reasonView.setBackgroundResource(ResourceIds.bg_reason)
                holder.reasonView.visibility = View.VISIBLE
                holder.reasonView.text = itemData.reason
                holder.reasonView.maxLines = Integer.MAX_VALUE
                holder.reasonView.setTextColor(ContextCompat.getColor(holder.reasonView.context, DimenRes.colorReason))
            } else {
                holder.reasonView.visibility = View.GONE
            }
        } else {
            if (!TextUtils.isEmpty(itemData.repliedCommentText)) {
                holder.reasonView.setBackgroundResource(ResourceIds.bg_reply)
                holder.reasonView.visibility = View.VISIBLE
                // Other types show the replied comment cut to one line. The limit is set on each
                // bind because the same view may have been given unlimited lines for a type 2 row.
                holder.reasonView.maxLines = 1
                holder.reasonView.text = itemData.repliedCommentText
                holder.reasonView.setTextColor(
                    ContextCompat.getColor(
                        holder.reasonView.context,
                        ColorRes.colorSecondaryText
                    )
                )
            } else {
                holder.reasonView.visibility = View.GONE
            }
        }
        // 评论
        if (!TextUtils.isEmpty(itemData.commentText)) {
            holder.commentView.text = itemData.commentText
            holder.commentView.visibility = View.VISIBLE
        } else {
            holder.commentView.visibility = View.GONE
        }
        // 时间
        if (!TextUtils.isEmpty(itemData.createTime)) {
            holder.timeView.text = itemData.createTime
            holder.timeView.visibility = View.VISIBLE
        } else {
            holder.timeView.visibility = View.GONE
        }
        // Replaces the null listener an expired row may have left on this recycled view.
        holder.itemView.setOnClickListener { dispatchItemClick(itemData) }
    }

    private fun dispatchItemClick(itemData: WxqMessageInfo) {
        itemClickListener?.invoke(itemData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelinesInformationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(ResourceIds3.item_m_message_item, parent, false)
        return TimelinesInformationViewHolder(view)
    }
}
