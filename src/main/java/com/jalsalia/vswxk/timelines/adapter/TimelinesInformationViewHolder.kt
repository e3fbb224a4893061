/*
 * Holds the child views of one message row, found once when the holder is created, for
 * TimelinesInformationAdapter to fill on each bind.
 */
package com.jalsalia.vswxk.timelines.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import com.jalsalia.vswxk.commons.image.compat.VipImageView

class TimelinesInformationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatarView = itemView.findViewById<VipImageView>(app.res2.ResourceIds2.itemAvatar)
    val titleView = itemView.findViewById<TextView>(app.res2.ResourceIds2.titleText)
    val contentView = itemView.findViewById<TextView>(app.res2.ResourceIds2.contentText)
    val timeView = itemView.findViewById<TextView>(app.res2.ResourceIds2.timeText)
    /**
     * The adapter sets this INVISIBLE, not GONE, when a message has no cover image.
     */
    val postImageView = itemView.findViewById<VipImageView>(app.res2.ResourceIds2.postImage)
    val reasonView = itemView.findViewById<TextView>(app.res2.ResourceIds2.reasonText)
    val commentView = itemView.findViewById<TextView>(app.res2.ResourceIds2.commentText)
    /**
     * Shown only when the message's isBigV is true.
     */
    val bigVIcon = itemView.findViewById<ImageView>(app.res2.ResourceIds2.bigVIcon)
}
