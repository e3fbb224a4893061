/*
 * Holds the cover image and the check icon of one cover row, both found once by id when the holder
 * is created.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import resources.ViewIds
import com.jalsalia.vswxk.commons.image.compat.VipImageView

class QDCoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val coverImage: VipImageView = itemView.findViewById(ViewIds.coverImage)
    val checkIcon: ImageView = itemView.findViewById(ViewIds.checkIcon)
}
