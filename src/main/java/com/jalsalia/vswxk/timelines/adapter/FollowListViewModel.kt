/*
 * Holds the three views of a follower row, looked up once when the holder is created.
 * FollowListAdapter then binds the avatar, nickname and order container without repeated lookups.
 */
package com.jalsalia.vswxk.timelines.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import app.res2.ResourceIds2

/**
 * 跟推列表 item 的 ViewHolder。
 */
class FollowListViewModel(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val headerImage: VipImageView = itemView.findViewById(ResourceIds2.sdv_head)
    val txtFollowName: TextView = itemView.findViewById(ResourceIds2.txt_follow_name)
    val orderContentLy: LinearLayout = itemView.findViewById(ResourceIds2.order_content_ly)
}
