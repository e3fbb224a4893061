/*
 * Looks up the image, video badge, selection icon, tap area and label views of a material row
 * once, when the holder is created, so MaterialViewAdapter can restyle them on each bind.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity

class MaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image = itemView.findViewById<VipImageView>(R.id.image)
    val videoIcon = itemView.findViewById<ImageView>(R.id.videoIcon)
    val selectIcon = itemView.findViewById<ImageView>(R.id.selectIcon)
    val selectArea = itemView.findViewById<View>(R.id.selectArea)
    val label = itemView.findViewById<TextView>(R.id.label)
    /**
     * Set by the adapter at the end of each bind to the item now shown, and null until the first
     * bind.
     */
    var mediaInfo: ShareInfoNewEntity.MediaDisplayInfo? = null
}
