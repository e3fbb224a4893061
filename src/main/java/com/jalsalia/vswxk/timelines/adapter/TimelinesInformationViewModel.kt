/*
 * Holds one RecyclerView row's child views, looked up by id once when the holder is built. Getters
 * hand them to an adapter, which binds the avatar, name, action, time, citation, content,
 * interactive image and verified badge without repeating findViewById on every bind.
 */
package com.jalsalia.vswxk.timelines.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.image.compat.VipImageView

class TimelinesInformationViewModel(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val rootView = itemView

    /**
     * All lookups run here at construction, so the item layout inflated for this holder must
     * define each of these ids for the getters to return views.
     */
    private val avatarImage = rootView.findViewById<VipImageView>(R.id.avtar_image)
    private val nameView = rootView.findViewById<TextView>(R.id.tv_name)
    private val actionView = rootView.findViewById<TextView>(R.id.tv_action)
    private val timeView = rootView.findViewById<TextView>(R.id.tv_time)
    private val interactiveImage = rootView.findViewById<VipImageView>(R.id.interactive_image)
    private val citeView = rootView.findViewById<TextView>(R.id.tv_cite)
    private val contentView = rootView.findViewById<TextView>(R.id.tv_content)
    private val verifiedIcon = rootView.findViewById<ImageView>(R.id.iv_verified)

    fun getAvatarImage() = avatarImage

    fun getInteractiveImage() = interactiveImage

    fun getVerifiedIcon() = verifiedIcon

    fun getActionView() = actionView

    fun getCiteView() = citeView

    fun getContentView() = contentView

    fun getNameView() = nameView

    fun getTimeView() = timeView


}
