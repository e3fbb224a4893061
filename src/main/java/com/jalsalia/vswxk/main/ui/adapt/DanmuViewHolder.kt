/*
 * Holds one barrage row's text and avatar views, looked up once at creation, plus the message last
 * stored by setInfo.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.ui.repository.WxkBarrageInfo
import app.res2.ResourceIds2

class DanmuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Null until setInfo runs; getBarrageInfo returns it as is.
     */
    private var info: WxkBarrageInfo? = null
    val contentView: TextView = itemView.findViewById(ResourceIds2.danmuContent)
    val avatarView: VipImageView = itemView.findViewById(ResourceIds2.danmuAvatar)

    fun setInfo(info: WxkBarrageInfo) {
        this.info = info
    }

    fun getBarrageInfo(): WxkBarrageInfo? = info
}
