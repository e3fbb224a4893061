/*
 * Shows users as avatar-and-name items, with a selection highlight kept in each entry's isSelected
 * flag. Tapping an item marks it selected, clears the flag on entries with a different ucode,
 * redraws the list and then tells userSelectedListener which user was picked.
 */
package com.jalsalia.vswxk.timelines.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.DimenRes
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.TimelinesUserInfo
import com.jalsalia.vswxk.timelines.item.view.VerifiedAvatarView

class TimelinesFollowingUserAdapter : RecyclerView.Adapter<TimelinesFollowingUserAdapter.UserImageViewHolder>() {
    private val dataSources = mutableListOf<TimelinesUserInfo>()
    /**
     * Optional; when null, taps still update the selection.
     */
    var userSelectedListener: UserSelectedListener? = null

    override fun getItemCount() = dataSources.size

    @SuppressLint("NotifyDataSetChanged")
    fun setDataSources(newDataSets: List<TimelinesUserInfo>?) {
        try {
            dataSources.clear()
            if (!newDataSets.isNullOrEmpty()) {
                dataSources.addAll(newDataSets)
            }
            notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateUserStatus(clickUser: TimelinesUserInfo?) {
        dataSources.forEach {
            it.isSelected = it.ucode == clickUser?.ucode
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: UserImageViewHolder, position: Int) {
        val itemData = dataSources.getOrNull(position) ?: return
        // The avatar size is 46dp converted to pixels.
        holder.avatarView.setImage(itemData, DensityUtils.dip2px(46))
        // A null isSelected counts as not selected.
        holder.avatarView.setAvatarSelected(itemData.isSelected ?: false)
        holder.nameView.text = itemData.nickname
        // Both colors are set explicitly, so a recycled holder does not keep the highlight.
        if (itemData.isSelected == true) {
            holder.nameView.setTextColor(ContextCompat.getColor(holder.avatarView.context, DimenRes.colorPrimary))
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(holder.avatarView.context, ColorRes.colorText))
        }
        holder.itemView.setOnClickListener {
            // Selection is updated before the listener runs, so the listener sees the new flags.
            updateUserStatus(itemData)
            userSelectedListener?.onUserSelected(itemData)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(ResourceIds3.item_select_user, parent, false)
        return UserImageViewHolder(view)
    }

    class UserImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: VerifiedAvatarView = itemView.findViewById(app.res2.ResourceIds2.verifiedAvatar)
        val nameView: TextView = itemView.findViewById(app.res2.ResourceIds2.nameText)
    }

    fun interface UserSelectedListener {
        fun onUserSelected(user: TimelinesUserInfo)
    }
}
